package app.toast;

import android.view.View;

/**
 * Styles an in-app toast's view before it is shown.
 */
public interface ToastAttacher {
    void attach(View toastView);
}
