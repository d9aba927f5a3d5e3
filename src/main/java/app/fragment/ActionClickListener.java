/*
 * Click handler for PlaylistFragment whose behavior is fixed by an action code. Code 0 opens the
 * host's navigation drawer from the start edge. Any other code opens a new-playlist dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.MainActivity;

import app.dialog.DialogNewPlaylist;
import app.util.AppUtils;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final PlaylistFragment owner;

    public ActionClickListener(PlaylistFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ((MainActivity) owner.activity).drawerLayout.openDrawer(android.view.Gravity.START, true);
                break;
            default:
                // When AppUtils.allowAction() returns false the click does nothing at all.
                if (AppUtils.allowAction()) {
                    DialogNewPlaylist dialog = new DialogNewPlaylist();
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 0);
                    dialog.setArguments(bundle);
                    dialog.show(owner.activity.getSupportFragmentManager(), null);
                }
                break;
        }
    }
}
