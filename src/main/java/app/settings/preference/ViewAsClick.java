/*
 * Stores the chosen list or grid layout and tells each MusicSetListFragment registered with
 * PlayerManager to update its layout manager.
 */
package app.settings.preference;

import android.view.View;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import app.dialog4.MusicStateListener;
import app.fragment.MusicSetListFragment;
import app.player3.PlayerManager;
import app.util2.Preferences;

import java.util.LinkedList;

public final class ViewAsClick implements AdapterView.OnItemClickListener {
    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        BaseDialog.dismissAll();
        // The tapped position itself is saved, 0 for list and 1 for grid. Only PlayerManager
        // listeners that are a MusicSetListFragment are updated, and null entries are skipped.
        Preferences.getInstance().putInt(position, "preference_view_as");
        for (MusicStateListener musicStateListener : (LinkedList<MusicStateListener>) PlayerManager.getInstance().listeners) {
            if (musicStateListener != null && (musicStateListener instanceof MusicSetListFragment)) {
                ((MusicSetListFragment) musicStateListener).updateLayoutManager();
            }
        }
    }
}
