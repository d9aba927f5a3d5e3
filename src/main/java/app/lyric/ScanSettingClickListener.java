/*
 * Click handler for the scan setting screen. Action 0 forwards to onBackPressed; any other action
 * returns the selected paths to the caller and finishes the activity.
 */
package app.lyric;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ScanSettingActivity;

import java.util.ArrayList;

public final class ScanSettingClickListener implements View.OnClickListener {
    public final int action;
    public final ScanSettingActivity activity;

    public ScanSettingClickListener(ScanSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.onBackPressed();
                break;
            default:
                Intent intent = new Intent();
                ScanSettingActivity scanSettingActivity = this.activity;
                // selectedPaths is a Set, so it is copied into a new ArrayList before being put in
                // the extra as a serializable value.
                intent.putExtra("selectPaths", new ArrayList(scanSettingActivity.selectedPaths));
                // -1 is Activity.RESULT_OK.
                scanSettingActivity.setResult(-1, intent);
                scanSettingActivity.finish();
                return;
        }
    }
}
