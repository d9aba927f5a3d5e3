/*
 * Turns touches on an outside area into a dismiss, for a BaseDialog (type 0) or a
 * BaseDialogFragment (any other type), and consumes every touch.
 */
package app.dialog3;

import android.view.MotionEvent;
import android.view.View;

import app.ui.dialog.BaseDialogFragment;

public final class DialogTouchListener implements View.OnTouchListener {
    public final int type;
    public final View.OnCreateContextMenuListener listener;

    public DialogTouchListener(View.OnCreateContextMenuListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Type 0 reacts only to ACTION_DOWN and needs both cancel flags. The fragment branch
        // dismisses on any action while cancelable and resumed, allowing state loss.
        switch (type) {
            case 0: {
                BaseDialog impl = (BaseDialog) listener;

                if (event.getAction() == MotionEvent.ACTION_DOWN && impl.config.cancelable && impl.config.canceledOnTouchOutside) {
                    impl.dismiss();
                }
                return true;
            }
            default: {
                BaseDialogFragment impl = (BaseDialogFragment) listener;

                if (impl.isCancelable() && impl.isResumed()) {
                    impl.dismissAllowingStateLoss();
                }
                return true;
            }
        }
    }
}
