/*
 * Handles the two buttons of AutoPlayDialog; the button is chosen by the index passed at
 * construction. Index 0 stores background play as 1 in VideoSettings and then dismisses. Any other
 * index only dismisses and writes no setting.
 */
package app.videodialog;

import android.view.View;

import app.settings2.VideoSettings;

public final class DialogButtonListener implements View.OnClickListener {

    public final int buttonIndex;
    public final AutoPlayDialog dialog;

    public DialogButtonListener(AutoPlayDialog dialog, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch(buttonIndex) {
            case 0: {
                AutoPlayDialog dialog = this.dialog;
                VideoSettings.getInstance().setBackgroundPlay(1);
                dialog.dismissAllowingStateLoss();
                break;
            }
            // Every index other than 0, not just 1, lands here.
            default: {
                dialog.dismissAllowingStateLoss();
                break;
            }
        }
    }
}
