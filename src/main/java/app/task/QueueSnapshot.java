package app.task;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

/**
 * A fixed record of the duplicate scan's state: shuffle is true while the scan runs, with the song
 * being hashed at index of count; the final record holds the groups in list. The list is kept by
 * reference, so later changes to the passed list show here.
 */
public final class QueueSnapshot {
  public final ArrayList list;
  public final boolean shuffle;
  public final Music music;
  public final int index;
  public final int count;

  public QueueSnapshot(boolean shuffle, Music music, int index, int count, ArrayList list) {
    this.shuffle = shuffle;
    this.music = music;
    this.index = index;
    this.count = count;
    this.list = list;
  }
}
