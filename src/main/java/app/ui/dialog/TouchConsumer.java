/*
 * Touch listener that returns true for every event in every mode, so the view it is attached to
 * consumes all touches.
 */
package app.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {

    public final int mode;

    public TouchConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
            default:
                return true;
        }
    }
}
