/*
 * Loads the music list of a set through PlayerManager and posts the list back through MultiHolder
 * as a UiTask, which applies it to the same controller. Type 0 has the UiTask replace the queue;
 * any other type has it set the queue.
 */
package app.player3;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import app.util.MultiHolder;

public final class LoadTask implements Runnable {
    public final int type;
    public final PlayerManager controller;
    public final MusicSet musicSet;

    public LoadTask(PlayerManager controller, MusicSet musicSet, int type) {
        this.type = type;
        this.controller = controller;
        this.musicSet = musicSet;
    }

    @Override
    public final void run() {
        
        switch (type) {
            case 0:
                PlayerManager musicPlayer = controller;
                MusicSet musicSet = this.musicSet;

                ArrayList musicList = musicPlayer.loadMusicList(musicSet);
                // fall back to the whole library when the requested set is empty
                if (musicList.size() == 0 && musicSet.id != -1) {
                    // A set whose id is already -1 is not retried, so an empty whole library leads
                    // to one load and not two.
                    MusicSet whole = new MusicSet();
                    whole.id = -1;
                    musicList = musicPlayer.loadMusicList(whole);
                }
                
                // The UiTask gets this task as owner and reaches the controller through it.
                MultiHolder.getInstance().post(new UiTask(0, this, musicList));
                
                break;


            default:
                ArrayList musicList2 = controller.loadMusicList(this.musicSet);
                MultiHolder.getInstance().post(new UiTask(1, this, musicList2));
                break;
        }
    }
}
