/*
 * Runs a deferred change on a video overlay, chosen by mode. Mode 0 switches the activity to full
 * screen and hides the controls. Any other mode unlocks through the overlay's controller, shows
 * the top bar again if the controls are visible, and leaves full screen.
 */
package video.overlay;

import android.view.View;

import app.settings2.VideoDisplay;
import com.prisario.video.mode.video.view.VideoOverlayView;

public final class OverlayRunnable implements Runnable {
    public final int mode;
    public final VideoOverlayView overlayView;

    public OverlayRunnable(VideoOverlayView videoOverlayView, int mode) {
        this.mode = mode;
        this.overlayView = videoOverlayView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                VideoOverlayView videoOverlayView = this.overlayView;
                VideoDisplay.setFullScreen(videoOverlayView.activity, true);
                videoOverlayView.hideControls(true);
                return;
            }
            default: {
                VideoOverlayView videoOverlayView = this.overlayView;
                videoOverlayView.controller.setLocked(false, true);
                // The top bar comes back only while the controls are marked visible, so a hidden
                // overlay stays hidden after unlocking.
                if (videoOverlayView.controlsVisible) {
                    videoOverlayView.topView.setVisibility(View.VISIBLE);
                }
                VideoDisplay.setFullScreen(videoOverlayView.activity, false);
                return;
            }
        }
    }
}
