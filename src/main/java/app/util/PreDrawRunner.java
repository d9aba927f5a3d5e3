/*
 * Runs an action once, just before the view's next draw, and unregisters itself first. Returning
 * false cancels that drawing pass, so changes the action makes are drawn on a later pass.
 */
package app.util;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final Runnable action;

    public PreDrawRunner(View view, Runnable work) {
        this.view = view;
        this.action = work;
    }

    public boolean onPreDraw() {
        View view = this.view;
        ViewTreeObserver viewtreeobserver = view.getViewTreeObserver();
        if (viewtreeobserver.isAlive())
            viewtreeobserver.removeOnPreDrawListener(this);
        action.run();
        return false;
    }
}
