/*
 * Click handler for the two empty-state buttons built by SearchFragmentBase: type 0 opens the
 * music scan screen and any other type opens the hidden-folders screen, each started from the
 * owner's activity.
 */
package app.dialog4;

import android.view.View;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;
    public final SearchFragmentBase owner;

    public MenuClickListener(SearchFragmentBase owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ScanMusicActivity.start(owner.activity, true);
                break;
            default:
                ActivityHiddenFolders.launch(owner.activity);
                break;
        }
    }

}
