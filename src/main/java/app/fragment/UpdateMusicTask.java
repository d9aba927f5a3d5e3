/*
 * Carries one of two updates for a QueueControlFragment's pager, chosen by type. Type 0 scrolls to
 * the player's current song and refreshes the page items; any other value reloads the music list
 * into the adapter.
 */
package app.fragment;

import app.adapter.MainControlPagerAdapter;
import app.player3.PlayerManager;
import app.task2.NamedTask;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

public final class UpdateMusicTask extends NamedTask {

    public final QueueControlFragment owner;
    public final int type;

    public UpdateMusicTask(QueueControlFragment fragment, int type) {
        // The name is "updateMusicList" only for type 1; every other type is named "updateMusic".
        super(type == 1 ? "updateMusicList" : "updateMusic");
        this.type = type;
        owner = fragment;
    }

    @Override
    public void run() {
        QueueControlFragment owner = this.owner;
        int type = this.type;
        switch (type) {
            default: {
                // Default: Update list
                ArrayList<Music> queue = PlayerManager.getInstance().getQueue(false);
                // An empty queue gets a default Music, so the pager always has at least one entry.
                if (queue.isEmpty()) {
                    queue.add(Music.createDefault());
                }
                MainControlPagerAdapter a = owner.queueAdapter;
                a.musicList = queue;
                // The adapter is notified only after its list has been replaced.
                a.notifyChanged();
                break;
            }
            case 0:
                // Update single music
                Music current = PlayerManager.getInstance().getCurrentMusic();
                owner.queueAdapter.scrollToMusic(owner.loopPager, current);
                owner.queueAdapter.refreshItems();
        }
    }
}
