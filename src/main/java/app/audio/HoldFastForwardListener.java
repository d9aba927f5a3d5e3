/*
 * Turns touches on a view into fast-forward steps. A quick tap fires one step, or the optional
 * click listener instead. Holding the view fires a first step after 800 ms and then another every
 * holdDelay ms until release or cancel. The view's own message queue carries the repeats, with
 * this object posted as the Runnable. pressedView and longPressed carry the state of the current
 * press between onTouch and run.
 */
package app.audio;

import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.ActivityAudioEditor;

public final class HoldFastForwardListener implements View.OnTouchListener, Runnable {
    public final FastForwardListener listener;
    public final long holdDelay;
    public View pressedView;
    public boolean longPressed;

    public HoldFastForwardListener(ActivityAudioEditor listener) {
        this.listener = listener;
        this.holdDelay = 500;
        this.clickListener = null;
    }

    public HoldFastForwardListener(final FastForwardListener listener, final View.OnClickListener clickListener) {
        this.listener = listener;
        this.holdDelay = 500;
        this.clickListener = clickListener;
    }

    public HoldFastForwardListener(long holdDelay, FastForwardListener listener) {
        this.listener = listener;
        this.holdDelay = holdDelay;
        this.clickListener = null;
    }
    public final View.OnClickListener clickListener;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            this.pressedView = v;
            longPressed = false;
            // the first repeat waits longer than the following ones
            v.postDelayed(this, 800L);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setPressed(false);
            // Removing the queued repeat stops the loop; with pressedView null, any run that still
            // happens posts nothing more.
            v.removeCallbacks(this);
            this.pressedView = null;
            // A release after at least one repeat counts as a hold, so no extra click or step
            // fires.
            if (!longPressed) {
                if (this.clickListener != null) {
                    this.clickListener.onClick(v);
                } else {
                    this.listener.onFastForward(v);
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            v.removeCallbacks(this);
            this.pressedView = null;
        }
        return true;
    }

    @Override
    public final void run() {
        this.longPressed = true;
        if (this.pressedView != null) {
            this.pressedView.postDelayed(this, holdDelay);
            if (this.listener != null) {
                this.listener.onFastForward(pressedView);
            }
        }
    }
}
