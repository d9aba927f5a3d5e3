package app.toast;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hides an in-app toast when its time is up by taking its view off the screen.
 */
public final class ToastHideTask implements Runnable {
    public final View toastView;

    public ToastHideTask(View toastView) {
        this.toastView = toastView;
    }

    @Override
    public void run() {
        if (toastView.getParent() instanceof ViewGroup) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
    }
}
