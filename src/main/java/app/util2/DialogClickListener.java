/*
 * A shared dialog button handler whose type, fixed at construction, picks the action. Type 0
 * closes every BaseDialog and opens the app's store page, and type 1 closes the dialog and
 * finishes the duplicate finder screen. Any other value shows a waiting dialog and hands a copy of
 * the playlist editor's selection to a background ActivityAction. The activity passed in must
 * match the type, since it is cast without a check.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialog3.BaseDialog;
import app.util.AppUtils;
import app.progress.ProgressDialog2;
import app.lyric.ActivityAction;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.ActivityPlaylistEdit;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int type;

    public DialogClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                BaseDialog.dismissAll();
                AppUtils.openMarketLink(this.activity, "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                return;
            case 1:
                dialog.dismiss();
                ((ActivityDuplicatedFinder) this.activity).finish();
                return;
            default:
                dialog.dismiss();
                ActivityPlaylistEdit activityPlaylistEdit = (ActivityPlaylistEdit) this.activity;
                ProgressDialog2.show(activityPlaylistEdit, app.util2.AppUtils.createProgressDialog(activityPlaylistEdit, activityPlaylistEdit.getString(R.string.common_waiting)));
                // The copy gives the background task its own list, unaffected by later changes to
                // selectedSets.
                ArrayList arrayList = new ArrayList(activityPlaylistEdit.selectedSets);
                com.bumptech.glide.AppFunctions.runOnBackground(new ActivityAction(3, this, arrayList));
                return;
        }
    }
}
