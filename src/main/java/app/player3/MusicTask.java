/*
 * Runnable that forwards stored data to PlayerManager together with the listener and callback.
 * Type 0 updates one Music; any other type updates a List of them.
 */
package app.player3;

import com.prisario.music.entity.Music;

import java.util.List;

import app.util.Checker;

public final class MusicTask implements Runnable {
    public final int type;
    public final PlayerManager controller;
    public final Object data;
    public final MusicChangeListener listener;
    public final Checker callback;

    public MusicTask(PlayerManager controller, Object data, MusicChangeListener listener, Checker callback, int type) {
        this.type = type;
        this.controller = controller;
        this.data = data;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                controller.updateMusic((Music) data, listener, callback);
                return;
            default:
                MusicChangeListener listener = this.listener;
                // For non-zero types the callback must be a TaskCallback and data a List, else
                // these casts throw ClassCastException.
                TaskCallback callback = (TaskCallback) this.callback;
                controller.updateMusics((List) data, listener, callback);
                return;
        }
    }
}
