/*
 * Cross-fades between views held in a list and shows one at a time. flipTo records the outgoing
 * and incoming indices, then starts a 150 ms ObjectAnimator on the flipPercent property, which
 * drives setFlipPercent. The helper listens to its own animator: it makes both views visible when
 * the fade starts and hides the outgoing one when it ends. The views list must be filled, with
 * every index used in range, before any flip.
 */
package com.prisario.music.activity.model;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class ViewFlipHelper implements Animator.AnimatorListener {
    public int previousIndex = 0;
    /**
     * Both indices start at 0, so calling flipTo(0) on a fresh helper does nothing.
     */
    public int currentIndex = 0;
    public final ArrayList<View> views = new ArrayList<>();
    public ObjectAnimator flipAnimator;


    // Cross-fades from the currently shown view to the view at the given index.
    public final void flipTo(int index) {
        if (currentIndex != index) {
            // A running fade ends first, so its end hides the view it was fading out.
            if (flipAnimator != null) {
                // end() fires onAnimationEnd while previousIndex and currentIndex still hold the
                // old pair; updating the indices first would make it hide and show the wrong
                // views.
                flipAnimator.end();
                flipAnimator.removeAllListeners();
            }
            previousIndex = currentIndex;
            currentIndex = index;
            flipAnimator = ObjectAnimator.ofFloat(this, "flipPercent", 0.0F, 1.0F);
            flipAnimator.addListener(this);
            flipAnimator.setDuration(150);
            flipAnimator.start();
        }
    }


    @Keep
    public void setFlipPercent(float flipRatio) {
        views.get(previousIndex).setAlpha(1.0f - flipRatio);
        views.get(currentIndex).setAlpha(flipRatio);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        views.get(previousIndex).setVisibility(View.GONE);
        views.get(currentIndex).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Resetting both alphas here gives every fade the same clean start, even when an earlier
        // fade was cut short.
        views.get(previousIndex).setAlpha(1);
        views.get(previousIndex).setVisibility(View.VISIBLE);
        views.get(currentIndex).setAlpha(0);
        views.get(currentIndex).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
