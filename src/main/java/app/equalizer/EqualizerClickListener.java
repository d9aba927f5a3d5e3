/*
 * Dialog button handler for the equalizer screen that passes the activity and its dialog config to
 * BaseDialog.dismissByConfig.
 */
package app.equalizer;

import android.content.DialogInterface;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;

import com.prisario.music.activity.ActivityEqualizer;

public final class EqualizerClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivityEqualizer equalizer;
    public final MaterialDialogConfig callback;

    public EqualizerClickListener(ActivityEqualizer equalizer,
                                  MaterialDialogConfig callback, int mode) {
        this.mode = mode;
        this.equalizer = equalizer;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches make the same call, so mode does not change what a click does.
        switch (this.mode) {
            case 0: {
                BaseDialog.dismissByConfig(this.equalizer, this.callback);
                break;
            }
            default: {
                BaseDialog.dismissByConfig(this.equalizer, this.callback);
                break;
            }
        }
    }
}
