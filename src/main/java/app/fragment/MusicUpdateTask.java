/*
 * Named task that refreshes the main control pager from the player. Type 1 replaces the pager's
 * track list with the current queue. Every other type scrolls the pager to the current track and
 * refreshes its items.
 */
package app.fragment;

import app.adapter.MainControlPagerAdapter;
import app.player3.PlayerManager;
import app.task2.NamedTask;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

public final class MusicUpdateTask extends NamedTask {
    public final int type;
    public final MainControlFragment owner;

    public MusicUpdateTask(MainControlFragment owner, int type) {
        super(type == 1 ? "updateMusicList" : "updateMusic");
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (type == 1 ? 1 : 0) {
            case 0: {
                Music music = PlayerManager.getInstance().getCurrentMusic();
                MainControlFragment fragment = owner;
                fragment.adapter.scrollToMusic(fragment.pager, music);
                fragment.adapter.refreshItems();
                break;
            }
            default: {
                ArrayList<Music> musicList = PlayerManager.getInstance().getQueue(false);
                // An empty queue is replaced by one default track, so the adapter never receives
                // an empty list.
                if (musicList.isEmpty()) {
                    musicList.add(Music.createDefault());
                }
                MainControlPagerAdapter adapter = owner.adapter;
                adapter.musicList = musicList;
                adapter.notifyChanged();
            }
        }
    }
}
