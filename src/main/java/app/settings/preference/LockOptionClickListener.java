/*
 * Handles a row tap in the lock-screen list dialogs. Both branches first dismiss open dialogs.
 * Mode 0 stores a lock time format and shows its summary. Any other mode stores the row index as
 * the lock background and refreshes that summary through the owner.
 */
package app.settings.preference;

import android.view.View;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

public final class LockOptionClickListener implements AdapterView.OnItemClickListener {
    public final int optionMode;
    public final LockScreenPreference owner;

    public LockOptionClickListener(LockScreenPreference owner, int mode) {
        this.optionMode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (optionMode != 0) {
            BaseDialog.dismissAll();
            Preferences.getInstance().putInt(position, "lock_background");
            owner.refreshBackgroundSummary();
            return;
        }
        BaseDialog.dismissAll();
        // Rows 0, 1 and 2 are stored as 2, 0 and 1. LockScreenPreference checks row (stored + 1) %
        // 3, which is the inverse mapping.
        int mapped = (position + 2) % 3;
        Preferences.getInstance().putInt(mapped, "preference_lock_time_format");
        int formatMode = Preferences.getInstance().getInt("preference_lock_time_format", 2);
        String[] formats = owner.activity.getResources().getStringArray(R.array.time_format_array);
        owner.timeFormatItem.setSummeryOn(formats[formatMode]);
    }
}
