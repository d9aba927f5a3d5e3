package app.actionmode;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * A framework ActionMode over a support ActionMode that keeps the wrapped mode readable, so one
 * wrapper can be found again for the same mode.
 */
public class ActionModeWrapper extends SupportActionModeWrapper {
    public final ActionMode mode;

    public ActionModeWrapper(Context context, ActionMode mode) {
        super(context, mode);
        this.mode = mode;
    }
}
