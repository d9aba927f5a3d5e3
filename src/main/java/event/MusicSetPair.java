package event;

import com.prisario.music.entity.MusicSet;

/**
 * A music set renamed: the set before and after, sent to the player's listeners.
 */
public final class MusicSetPair {
  public MusicSet oldSet;

  public MusicSet newSet;
}
