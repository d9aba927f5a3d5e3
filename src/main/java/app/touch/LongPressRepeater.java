/*
 * A touch listener that turns presses on a view into seek requests on a video overlay. A tap
 * shorter than 800 ms sends one seek with count 1 on release. Holding longer sends a seek every
 * 500 ms with the count rising 1, 2, 3, and the release then sends nothing. The object is both the
 * listener and the Runnable it posts on the pressed view.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import com.prisario.video.mode.video.view.VideoOverlayView;

public final class LongPressRepeater implements View.OnTouchListener, Runnable {
    public final VideoOverlayView overlay;
    /**
     * The count is -1 until the first press, which resets it to 1.
     */
    public int repeatCount = -1;
    public View pressedView;
    public boolean longPressFired;

    public LongPressRepeater(VideoOverlayView videoOverlayView) {
        this.overlay = videoOverlayView;
    }


    private boolean startPress(View view) {
        view.setPressed(true);
        this.pressedView = view;
        this.longPressFired = false;
        this.repeatCount = 1;
        view.postDelayed(this, 800);
        return true;
    }

    private boolean endTouch(View view) {
        view.setPressed(false);
        // Removing the pending repeat stops any seek from firing after the release.
        view.removeCallbacks(this);
        // Clearing the view also makes an already dequeued run skip reposting and seeking.
        this.pressedView = null;
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return startPress(view);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            endTouch(view);
            // After a long press, the release adds no extra seek.
            if (!longPressFired) {
                overlay.seekOnButtonPress(repeatCount, view);
            }
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            return endTouch(view);
        }
        // Other actions, such as moves, are consumed with no effect.
        return true;
    }

    @Override
    public final void run() {
        this.longPressFired = true;
        if (pressedView != null) {
            // The next repeat is scheduled first, then the seek is sent with the current count,
            // which is then incremented. The first repeat therefore uses 1.
            this.pressedView.postDelayed(this, 500);
            overlay.seekOnButtonPress(this.repeatCount, this.pressedView);
            this.repeatCount++;
        }
    }
}
