/*
 * One click listener class serves two views of the lyric editor, chosen by action: 0 acts as back,
 * and any other value restores the saved title into the edit box.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityLyricEdit;

public final class LyricEditClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityLyricEdit activity;

    public LyricEditClickListener(ActivityLyricEdit activityLyricEdit, int action) {
        this.action = action;
        this.activity = activityLyricEdit;
    }

    @Override
    public final void onClick(View view) {
        ActivityLyricEdit activity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultPosition = ActivityLyricEdit.DEFAULT_POSITION;
                activity.onBackPressed();
                return;
            }
            default: {
                String title = activity.title;
                if (title != null) {
                    activity.lyricEditText.setText(title);
                    // Puts the cursor after the last restored character.
                    activity.lyricEditText.setSelection(activity.title.length());
                    // Clearing the title makes the restore happen once; later clicks find null and
                    // do nothing.
                    activity.title = null;
                    return;
                }
                return;
            }
        }
    }
}
