/*
 * Runs the hide or unhide action chosen in a confirmation dialog on the list of videos given at
 * construction, then dismisses the dialog.
 */
package app.videodialog;

import android.content.DialogInterface;

import com.prisario.video.activity.VideoEditActivity;

import java.util.ArrayList;

import app.video.files.HideVideoHelper;

public final class VideoActionClickListener implements DialogInterface.OnClickListener {
    public final VideoEditActivity activity;
    public final ArrayList list;
    public final int type;

    public VideoActionClickListener(VideoEditActivity activity, ArrayList array, int type) {
        this.type = type;
        this.activity = activity;
        list = array;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            // Type 0 unhides the list, and every other type hides it through hideVideosWithCheck.
            case 0 -> {
                HideVideoHelper.unhideVideos(activity, list);
                dialog.dismiss();
            }
            default -> {
                // The dialog is dismissed only after the helper call returns.
                HideVideoHelper.hideVideosWithCheck(activity, list);
                dialog.dismiss();
            }
        }
    }
}
