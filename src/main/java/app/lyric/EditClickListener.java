/*
 * Handles three controls of the edit screen by action. Action 0 goes back, action 1 toggles
 * selecting every listed song, and any other value clears the search box's text. The listener
 * holds no state of its own beyond the action and the activity it acts on.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityEdit;

public final class EditClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityEdit activity;

    public EditClickListener(ActivityEdit activityEdit, int i) {
        this.action = i;
        this.activity = activityEdit;
    }

    @Override
    public final void onClick(View view) {
        ActivityEdit activityEdit = this.activity;
        switch (action) {
            case 0:
                activityEdit.onBackPressed();
                return;
            case 1:
                // The toggle does nothing when no song is listed. Otherwise the view's new
                // selected state drives selectAll.
                if (activityEdit.adapter.visibleMusic.size() != 0) {
                    view.setSelected(!view.isSelected());
                    activityEdit.adapter.selectAll(view.isSelected());
                }
                return;
            default:
                activityEdit.searchEditText.setText("");
                return;
        }
    }
}
