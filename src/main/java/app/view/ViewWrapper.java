package app.view;

import android.view.View;

/**
 * A view bound to a ViewBinder; the view is null when its id wasn't found.
 */
public final class ViewWrapper {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
