/*
 * Immutable event value carrying one MusicSet reference given at construction.
 */
package event;

import com.prisario.music.entity.MusicSet;

public final class MusicSetEvent2 {
  public final MusicSet musicSet;

  public MusicSetEvent2(MusicSet musicSet) {
    this.musicSet = musicSet;
  }
}
