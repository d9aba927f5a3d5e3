/*
 * Holds eight overlay animations and listens for the end of any animation it is registered on.
 * When one ends, it calls hideControls(false) on the overlay view, whichever animation finished.
 * cancelAnimations stops only the four top and bottom enter and exit animations and leaves show,
 * hide, fade-in and fade-out running.
 */
package video.overlay;

import android.view.animation.Animation;

import com.prisario.video.mode.video.view.VideoOverlayView;

public final class OverlayAnimationHolder implements Animation.AnimationListener {
    public VideoOverlayView overlayView;
    public Animation showAnimation, hideAnimation, fadeInAnimation, fadeOutAnimation, topEnterAnimation, topExitAnimation, bottomEnterAnimation, bottomExitAnimation;

    /**
     * The null checks let this run before any of the four edge animations has been created.
     */
    public final void cancelAnimations() {
        Animation animation = this.topExitAnimation;
        if (animation != null) {
            animation.cancel();
        }
        Animation animation2 = this.topEnterAnimation;
        if (animation2 != null) {
            animation2.cancel();
        }
        Animation animation3 = this.bottomEnterAnimation;
        if (animation3 != null) {
            animation3.cancel();
        }
        Animation animation4 = this.bottomExitAnimation;
        if (animation4 != null) {
            animation4.cancel();
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        overlayView.hideControls(false);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
