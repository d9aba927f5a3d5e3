package app.actionmode;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Receives the support action mode's events and hands them on to a framework ActionMode.Callback.
 */
public interface CompatActionModeCallback {

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    boolean onCreateActionMode(ActionMode mode, MenuBuilder menu);
}
