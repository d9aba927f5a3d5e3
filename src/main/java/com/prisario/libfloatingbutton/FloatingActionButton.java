package com.prisario.libfloatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageButton;

import ui.fab.FabSlideRunnable;
import ui.fab.ViewAnimationListener;

/**
 * Floating action button that slides out below its parent's edge when hidden and slides back in
 * when shown.
 */
public class FloatingActionButton extends AppCompatImageButton {
    public int pendingVisibility = VISIBLE;
    public int savedLayerType;
    public boolean shown = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the button from one vertical offset to another; at the end it takes the given
     * visibility (see ViewAnimationListener kind 0).
     */
    public static void animateTranslationY(FloatingActionButton fab, int fromY, int toY, int visibility) {
        fab.pendingVisibility = visibility;
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(200);
        animation.setAnimationListener(new ViewAnimationListener(fab, 0));
        fab.startAnimation(animation);
    }

    public static int getBottomMargin(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    public void show() {
        if (!shown) {
            shown = true;
            post(new FabSlideRunnable(this, 0));
        }
    }

    public void hide(boolean animate) {
        if (shown) {
            shown = false;
            if (animate) {
                post(new FabSlideRunnable(this, 1));
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }
}
