package event;

import com.prisario.music.entity.MusicSet;

/**
 * Mutable pair of music sets; both fields start null.
 */
public final class MusicSetPair {
  public MusicSet folder;

  public MusicSet login;
}
