package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityHiddenFoldersAdd;

import app.concurrent.ResourceHelper;
import app.event.progress.BackgroundTask;

import java.util.ArrayList;

/**
 * The add-hidden-folders screen's buttons: 0 back, 1 hides the selected folders or songs (on the IO
 * executor; the screen closes when it is done), 2 clears the search box.
 */
public final class HiddenFoldersAddClickListener implements View.OnClickListener {
    public final ActivityHiddenFoldersAdd activity;
    public final int action;

    public HiddenFoldersAddClickListener(ActivityHiddenFoldersAdd activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                // The selection is copied, so later changes on screen do not reach the task.
                ArrayList selected = new ArrayList(activity.contentAdapter.selectedItems);
                ResourceHelper.getIoExecutor().execute(new BackgroundTask(5, activity, selected));
                return;
            default:
                activity.searchEdit.setText("");
        }
    }
}
