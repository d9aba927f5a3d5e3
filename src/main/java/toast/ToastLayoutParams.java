package toast;

import android.widget.FrameLayout;

/**
 * Places an in-app toast: the layout params of its view in the activity's content frame.
 */
public interface ToastLayoutParams {
    FrameLayout.LayoutParams computeParams(FrameLayout container, ToastView view);
}
