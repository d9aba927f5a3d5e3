/*
 * Click listener whose two fields mean different things per mode: mode 0 hands a popup menu item
 * and the clicked view to the music index controller, and any other mode runs a wrapped listener
 * and then dismisses its Snackbar.
 */
package app.task;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.popup.PopupMenuItem;
import app.ui.music.MusicIndexController;

public final class DeferredClick implements View.OnClickListener {

    /**
     * Mode 0: the MusicIndexController; other modes: the Snackbar to dismiss.
     */
    public final Object owner;
    /**
     * Mode 0: the PopupMenuItem; other modes: the wrapped View.OnClickListener.
     */
    public final Object listener;
    public final int mode;

    public DeferredClick(int mode, Object owner, Object listener) {
        this.mode = mode;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((MusicIndexController) owner).handleMenuAction((PopupMenuItem) listener, v);
                break;
            default:
                // Snackbar's own action click: the listener runs, then the bar is dismissed.
                ((View.OnClickListener) listener).onClick(v);
                ((Snackbar) owner).dismiss();
                break;
        }
    }
}
