/*
 * An image view with hide support: a 100 ms fade with a listener attached, a hide task, and an
 * allowShown flag. Any change to that flag hides the view at once. Clicks are routed to the view
 * itself.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialog.TaskRunnable;

import ui.fab.ViewAnimationListener;

public class RecyclerBackTopView extends AppCompatImageView implements View.OnClickListener {
    public final TaskRunnable hideRunnable;
    public boolean allowShown;
    /**
     * Fades from fully opaque to fully transparent.
     */
    public final AlphaAnimation fadeAnimation;

    public RecyclerBackTopView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecyclerBackTopView(Context context, AttributeSet attributeSet, int defStyles) {
        super(context, attributeSet, defStyles);
        hideRunnable = new TaskRunnable(this, 27);
        allowShown = true;
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(100);
        fadeAnimation.setAnimationListener(new ViewAnimationListener(this, 1));
        setOnClickListener(this);
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise the view is hidden immediately in either
     * direction, cancelling any running fade and pending hide task.
     */
    public void setAllowShown(boolean allow) {
        if (allowShown != allow) {
            allowShown = allow;
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    @Override
    public final void onClick(View view) {
    }
}
