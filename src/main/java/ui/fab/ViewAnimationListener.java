/*
 * Shared animation listener whose kind says what target is: 0 a FloatingActionButton, 1 a
 * RecyclerBackTopView, 2 a RecyclerLocationView, and any other value a UiTask owned by a
 * RateStarsController. For the button, start switches to a software layer and makes it visible,
 * and end applies pendingVisibility and restores the saved layer type. The two recycler views are
 * hidden at end. For the rate task, start selects the task's view only for kind 3, while end
 * deselects it and starts a dot pulse for the view tagged 4; both steps stop once the controller
 * is touched.
 */
package ui.fab;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.prisario.libfloatingbutton.FloatingActionButton;
import com.prisario.music.view.index.RecyclerBackTopView;
import com.prisario.music.view.index.RecyclerLocationView;

import app.player3.UiTask;
import app.rate.RateStarsController;

import sound.effect.equalizer.musicplayer.R;

public final class ViewAnimationListener implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    /**
     * target must match kind, because every branch casts it without a check.
     */
    public ViewAnimationListener(Object object, int kindOfTarget) {
        this.kind = kindOfTarget;
        this.target = object;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0:
                FloatingActionButton fab = (FloatingActionButton) this.target;
                // The button only takes on pendingVisibility once the animation ends, and the
                // layer type saved at start is restored here.
                fab.setVisibility(fab.pendingVisibility);
                fab.setLayerType(fab.savedLayerType, null);
                return;
            case 1:
                ((RecyclerBackTopView) this.target).setVisibility(View.GONE);
                return;
            case 2:
                ((RecyclerLocationView) this.target).setVisibility(View.GONE);
                return;
            default:
                RateStarsController controller;
                UiTask task = (UiTask) this.target;
                controller = (RateStarsController) task.owner;
                // Once the user has touched the stars, the animated sequence leaves the views
                // alone.
                if (controller.touched) {
                    return;
                }
                final View view = (View) task.data;
                view.setSelected(false);
                Object tag = view.getTag(R.id.adv_rate_index);
                // A missing or non-Integer tag gives -1, so only the view tagged 4 starts the
                // pulse.
                int index = tag instanceof Integer ? ((Integer) tag).intValue() : -1;
                if (index == 4) {
                    // endless pulsing scale on the dot view
                    Animation dotAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // Repeating in reverse scales the dot to 80% and back about its center, 300 ms
                    // each way, until another animation replaces it.
                    dotAnimation.setRepeatCount(Animation.INFINITE);
                    dotAnimation.setRepeatMode(Animation.REVERSE);
                    dotAnimation.setDuration(300L);
                    dotAnimation.setInterpolator(new AccelerateInterpolator());
                    controller.dotView.startAnimation(dotAnimation);
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switch (this.kind) {
            case 0:
                FloatingActionButton fab = (FloatingActionButton) this.target;
                // Saved so onAnimationEnd can restore it.
                fab.savedLayerType = fab.getLayerType();
                // The software layer lasts for the animation only, and VISIBLE lets the button be
                // seen while it plays.
                fab.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                fab.setVisibility(View.VISIBLE);
                return;
            case 3:
                RateStarsController controller;
                UiTask task = (UiTask) this.target;
                controller = (RateStarsController) task.owner;
                if (controller.touched) {
                    return;
                }
                ((View) task.data).setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Animation.AnimationListener declares no such method, so this is not an override.
     */
    public final void onAnimationCancel(Animation animation) {
    }
}
