/*
 * Editor action handler shared by two screens and chosen by action. Action 0 serves the music
 * select search box; any other value serves the sleep screen's custom time field. Every path
 * returns false, so the action is never reported as handled.
 */
package app.lyric;

import android.view.KeyEvent;
import android.widget.TextView;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.base.BaseActivity;

import app.util.AppUtils;
import app.util2.Preferences;

public final class SleepEditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final BaseActivity activity;

    public SleepEditorActionListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        final BaseActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int selectValue = ActivityMusicSelect.DEFAULT_VALUE;
                ActivityMusicSelect activityMusicSelect = (ActivityMusicSelect) activity;
                activityMusicSelect.getClass();
                // 3 = IME_ACTION_SEARCH, 6 = IME_ACTION_DONE
                if (actionId == 3 || actionId == 6) {
                    // Search or done only hides the keyboard; the typed text is not read here.
                    AppUtils.hideKeyboard(activityMusicSelect.editSearch, activityMusicSelect);
                    break;
                }
                break;
            default:
                ActivitySleep activitySleep = (ActivitySleep) activity;
                // Only IME_ACTION_DONE (6) commits the custom value; every other action does
                // nothing.
                if (actionId != 6) {
                    int sleepMode = ActivitySleep.DEFAULT_MODE;
                    activitySleep.getClass();
                    break;
                } else {
                    // The fallback passed to parseIntOr is -1. Together with 0 and any negative
                    // number, it is rejected by the check below. For example, "15" is stored as
                    // 15, while "abc" gives -1 and nothing is stored.
                    int sleepTime = AppUtils.parseIntOr(-1, AppUtils.getTrimmedText(activitySleep.customEdit, false));
                    if (sleepTime > 0) {
                        // This putInt takes the value first and the key second.
                        Preferences.getInstance().putInt(sleepTime, "sleep_time");
                        break;
                    }
                }
                break;
        }
        return false;
    }
}
