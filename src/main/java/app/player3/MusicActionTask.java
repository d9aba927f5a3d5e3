/*
 * Runnable that applies one Music to the PlayerManager. Type 0 updates the widget with it; any
 * other type plays it.
 */
package app.player3;

import com.prisario.music.entity.Music;

public final class MusicActionTask implements Runnable {
    public final int type;
    public final PlayerManager controller;
    public final Music music;

    public MusicActionTask(PlayerManager controller, Music music, int type) {
        this.type = type;
        this.controller = controller;
        this.music = music;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                controller.updateWidgetMusic(music);
                return;
            // Every type other than 0 plays the music.
            default:
                controller.playMusic(music);
        }

    }
}
