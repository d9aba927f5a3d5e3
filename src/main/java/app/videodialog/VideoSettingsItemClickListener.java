/*
 * Applies the position picked in one of four video setting lists, chosen by type, to VideoSettings
 * or its preferences, then refreshes the matching label on VideoSettingsActivity. Type 0 is resume
 * play, 1 is screen orientation, 2 is background play, and any other type is video size; every
 * branch calls BaseDialog.dismissAll.
 */
package app.videodialog;

import static app.util4.Utils.putIntPref;


import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.video.activity.VideoSettingsActivity;

import app.dialog3.BaseDialog;
import app.settings2.VideoSettings;
import sound.effect.equalizer.musicplayer.R;
import app.util.AppUtils;

public final class VideoSettingsItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoSettingsActivity activity;
    public final int type;

    public VideoSettingsItemClickListener(VideoSettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int which, long id) {
        var activity = this.activity;
        switch (type) {
            case 0 -> {
                BaseDialog.dismissAll();
                // The clicked position is stored as the value itself, then read back through
                // getResumePlayVideo to index the label array, so the array order must match the
                // stored values.
                putIntPref(VideoSettings.getInstance().prefs, "setting_resume_play_video",
                        which);
                activity.resumePlaySelectText.setText(activity.getResources().getStringArray(R.array.video_seting_resume_play)[VideoSettings.getInstance()
                        .getResumePlayVideo()]);
            }
            case 1 -> {
                BaseDialog.dismissAll();
                // This follows the same pattern through the setter and getter: the label shown is
                // whatever getScreenOrientation returns, used as an index into the orientation
                // array.
                VideoSettings.getInstance().setScreenOrientation(which);
                activity.screenSelectText.setText(activity.getResources().getStringArray(R.array.video_setting_screen_orientation)[VideoSettings.getInstance()
                        .getScreenOrientation()]);
            }
            case 2 -> {
                // Position 1 needs the overlay permission; without it, the permission dialog is
                // shown and nothing is stored, so the old setting stays. With the permission, or
                // for any other position, the choice is saved and the label refreshed.
                if (which == 1) {

                    if (!Settings.canDrawOverlays(activity)) {
                        new OverlayPermissionDialog().show(activity.getSupportFragmentManager(), "DialogFloatWindowPermis" +
                                "sionDialogFloatWindowPermission");
                        BaseDialog.dismissAll();
                    } else {
                        VideoSettings.getInstance().setBackgroundPlay(which);
                        activity.updateBackgroundPlayText();
                        BaseDialog.dismissAll();
                    }
                } else {
                    VideoSettings.getInstance().setBackgroundPlay(which);
                    activity.updateBackgroundPlayText();
                    BaseDialog.dismissAll();
                }
            }
            default -> {
                BaseDialog.dismissAll();
                putIntPref(VideoSettings.getInstance().prefs, "setting_video_size", which);
                activity.updateVideoSizeText(false);
                // Positions 0 to 4 each show a toast, with 1 to 4 filling the size text with 5M,
                // 10M, 20M or 30M; any other position is stored without a toast.
                if (which == 0) {
                    AppUtils.showLongToast(activity, R.string.video_settings_video_size_toast0);
                } else if (which == 1) {
                    AppUtils.showToastMessage(activity,
                            activity.getString(R.string.video_settings_video_size_toast1, "5M"));
                } else if (which == 2) {
                    AppUtils.showToastMessage(activity,
                            activity.getString(R.string.video_settings_video_size_toast1, "10M"));
                } else if (which == 3) {
                    AppUtils.showToastMessage(activity,
                            activity.getString(R.string.video_settings_video_size_toast1, "20M"));
                } else if (which == 4) {
                    AppUtils.showToastMessage(activity,
                            activity.getString(R.string.video_settings_video_size_toast1, "30M"));
                }
            }
        }

    }
}
