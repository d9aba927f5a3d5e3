package app.action;

import app.player3.PlayerManager;
import app.video.list.DeferredTask;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

/**
 * Hands a list that a background task loaded to the main thread. Kind 29 restores the saved queue
 * of DeferredTask 12: the queue is set to the list at the saved song (music id, then position in
 * ms), paused, and seeks to the saved position.
 */
public final class ListResultTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final ArrayList list;

    public ListResultTask(int kind, Object owner, ArrayList list) {
        this.kind = kind;
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        if (kind != 29) {
            throw new IllegalStateException("No task " + kind);
        }
        DeferredTask task = (DeferredTask) owner;
        PlayerManager manager = (PlayerManager) task.secondArg;
        int[] progress = (int[]) task.firstArg;
        if (list == null || list.isEmpty()) {
            return;
        }
        // A saved song that is gone from the list starts the queue at its first song.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (((Music) list.get(i)).id == progress[0]) {
                index = i;
                break;
            }
        }
        // Style 8 loads the song without playing it.
        manager.playListAt(list, index, 8);
        if (progress[1] > 0 && ((Music) list.get(index)).id == progress[0]) {
            manager.seekTo(progress[1], false);
        }
    }
}
