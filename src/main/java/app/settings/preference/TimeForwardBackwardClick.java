/*
 * Saves the seconds picked in the forward/backward time list and refreshes the presenter's summary
 * row.
 */
package app.settings.preference;

import android.view.View;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import app.util2.Preferences;

public final class TimeForwardBackwardClick implements AdapterView.OnItemClickListener {
    public final SettingPresenter presenter;
    public final int[] times;

    public TimeForwardBackwardClick(SettingPresenter settingPresenter, int[] times) {
        this.presenter = settingPresenter;
        this.times = times;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        SettingPresenter settingPresenter = this.presenter;
        BaseDialog.dismissAll();
        // position indexes times directly, because the list was built from the same array in
        // order. Dismissing first closes the list before the summary updates.
        Preferences.getInstance().putInt(this.times[position], "time_forward_backward");
        settingPresenter.refreshTimeSummary();
    }
}
