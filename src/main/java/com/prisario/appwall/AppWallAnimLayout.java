package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import app.dispatch2.DelegatingTask;
import app.wall.pick.CarouselPicker;

import sound.effect.equalizer.musicplayer.R;

/**
 * The gift wall's icon in a toolbar: child 0 shows the app-wall icon, child 1 the gift that the
 * "carousel" picker chose. While the icon is on screen, the next gift is picked every few seconds
 * (DelegatingTask 28); a screen without a gift to show keeps the app-wall icon.
 */
public class AppWallAnimLayout extends ViewFlipper {
    private static final long TURN_DELAY = 5000L;

    /** Whether the icon is on screen, so that the carousel may turn. */
    public static final class State {
        public boolean active;
    }

    public final State state = new State();
    public final CarouselPicker giftPicker = new CarouselPicker("carousel", false);
    public final DelegatingTask turnTask = new DelegatingTask(this, 28);

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picked gift's icon, or the app-wall icon when there is none, and waits for the next turn. */
    public static void showGift(AppWallAnimLayout layout, GiftEntity gift) {
        if (gift != null && layout.getChildCount() > 1) {
            ImageView icon = layout.getChildAt(1).findViewById(R.id.setting_appwall_ad);
            if (icon != null) {
                com.bumptech.glide.StaticHelpers.loadImage(icon, gift.iconPath, icon.getDrawable());
            }
            layout.setDisplayedChild(1);
        } else {
            layout.setDisplayedChild(0);
        }
        layout.refresh();
    }

    /** Schedules the next turn of the carousel while the icon is shown. */
    public void refresh() {
        removeCallbacks(turnTask);
        if (state.active) {
            postDelayed(turnTask, TURN_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        state.active = true;
        giftPicker.paused = false;
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        state.active = false;
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
