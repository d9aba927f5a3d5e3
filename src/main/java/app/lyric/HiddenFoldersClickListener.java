package app.lyric;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityHiddenFoldersAdd;

/**
 * The hidden-folders screen's buttons: 0 back, 1 (the empty list's button) opens the screen that
 * adds hidden folders, as the toolbar's add item does.
 */
public final class HiddenFoldersClickListener implements View.OnClickListener {
    public final ActivityHiddenFolders activity;
    public final int action;

    public HiddenFoldersClickListener(ActivityHiddenFolders activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.onBackPressed();
        } else {
            activity.startActivity(new Intent(activity, ActivityHiddenFoldersAdd.class));
        }
    }
}
