package callback;

import android.view.View;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import app.util2.Preferences;

import com.prisario.music.activity.ActivitySleep;

import sound.effect.equalizer.musicplayer.R;

/**
 * The sleep screen's "when the timer ends" choice: 0 stops playing, 1 exits the player. The pick is
 * stored and shown on the row.
 */
public final class SleepOperationListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final ActivitySleep activity;

    public SleepOperationListener(int kind, ActivitySleep activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialog.dismissAll();
        Preferences.getInstance().putInt(position, "preference_after_timer_operation");
        activity.operationText.setText(position == 0 ? R.string.sleep_stop_playing : R.string.sleep_exit_player);
    }
}
