/*
 * A click listener whose behaviour depends on which constructor built it. The no-argument
 * constructor gives mode 0, a double-tap detector: a first click posts a delayed TaskRunnable on
 * the view, and a second click before it runs cancels it and calls onDoubleTap. The gift
 * constructor gives mode 1, which finishes the GiftDisplayActivity. Unless the close button was
 * tapped, mode 1 also opens the matching gift through GiftManager.
 */
package app.lyric.render;

import android.view.KeyEvent;
import android.view.View;

import app.dialog.TaskRunnable;
import app.gift.GiftManager;
import app.gift2.GiftResult;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import sound.effect.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickHandler implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the last clicked view in mode 0 and the gift activity in mode 1. Both View and
     * Activity implement KeyEvent.Callback, so one field can hold either.
     */
    public KeyEvent.Callback host;
    public boolean pressed;
    /**
     * The delayed TaskRunnable in mode 0 and the GiftEntity to open in mode 1. The casts in
     * onClick rely on mode matching the constructor that was used.
     */
    public final Object pendingItem;

    public ClickHandler() {
        this.mode = 0;
        this.pressed = false;
        this.pendingItem = new TaskRunnable(this, 13);
    }

    public ClickHandler(GiftDisplayActivity host, GiftEntity pendingItem, boolean pressed) {
        this.mode = 1;
        this.host = host;
        this.pendingItem = pendingItem;
        this.pressed = pressed;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Overwritten with the clicked view on every mode-0 click.
                this.host = view;
                // A second click within 300 ms counts as a double tap.
                if (this.pressed) {
                    view.removeCallbacks((TaskRunnable) this.pendingItem);
                    this.pressed = false;
                    onDoubleTap();
                } else {
                    this.pressed = true;
                    // The 300 ms window runs from the first click. This branch only sets pressed
                    // to true; it is never cleared here.
                    view.postDelayed((TaskRunnable) this.pendingItem, 300L);
                }
                break;
            default:
                int vid = view.getId();
                GiftDisplayActivity host = (GiftDisplayActivity) this.host;
                if (vid != R.id.gift_display_close) {
                    GiftManager manager = (GiftManager) GiftManager.getInstance().data;
                    GiftEntity match = null;
                    // Before the manager has loaded, an empty list is searched, so the fallback
                    // below always applies.
                    List<GiftEntity> giftEntities = manager.loaded ? ((GiftResult) manager.data).gifts : new ArrayList<>(0);
                    for (GiftEntity candidate : giftEntities) {
                        if (candidate.equals(this.pendingItem)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match == null) {
                        // When no loaded gift equals the pending one, the pending entity itself is
                        // opened.
                        match = (GiftEntity) this.pendingItem;
                    }
                    // The activity is finished before the gift is opened.
                    host.finish();
                    GiftManager.getInstance().openGift(match);
                } else {
                    host.finish();
                }
        }
    }

    public abstract void onBind();

    public abstract int getLayoutRes();

    public void onSingleTap() {
    }

    public abstract void onDoubleTap();
}
