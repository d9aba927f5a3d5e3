/*
 * Immutable event value carrying one Music reference given at construction.
 */
package event;

import com.prisario.music.entity.Music;

public final class MusicEvent {
  public final Music music;

  public MusicEvent(Music music) {
    this.music = music;
  }
}
