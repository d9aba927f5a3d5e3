/*
 * Clears focus from the given view group when run, so the call can be posted to a view or handler;
 * both mode branches make the same clearFocus call.
 */
package app.dialog;

import android.view.ViewGroup;

public final class ClearFocusRunnable implements Runnable {
    public final int mode;
    public final ViewGroup group;
    public ClearFocusRunnable(ViewGroup layout, int mode) {
        this.mode = mode;
        group = layout;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                group.clearFocus();
                return;
            default:
                group.clearFocus();
        }
    }
}
