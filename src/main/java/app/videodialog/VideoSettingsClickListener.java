/*
 * Saves the display options of PlaybackDisplayDialog when its confirm control is clicked, then
 * closes that dialog. The selected states of three toggle images become three boolean preferences,
 * and the top spinner's position becomes a fourth. Each value is written with apply(), so the
 * writes are asynchronous.
 */
package app.videodialog;

import android.view.View;
import android.widget.ImageView;

import com.prisario.video.view.CustomInterfaceSpinner;

import app.settings2.VideoSettings;

public final class VideoSettingsClickListener implements View.OnClickListener {
    public final CustomInterfaceSpinner topSpinner;

    public final ImageView timeToggle;
    public final ImageView batteryToggle;
    public final ImageView remainingToggle;
    public final PlaybackDisplayDialog owner;

    public VideoSettingsClickListener(PlaybackDisplayDialog owner, ImageView batteryToggle, ImageView currentTimeToggle, ImageView remainingToggle, CustomInterfaceSpinner topSpinner) {
        this.owner = owner;
        this.batteryToggle = batteryToggle;
        this.timeToggle = currentTimeToggle;
        this.remainingToggle = remainingToggle;
        this.topSpinner = topSpinner;
    }

    @Override
    public final void onClick(View v) {
        VideoSettings batterySettings = VideoSettings.getInstance();
        boolean showBattery = batteryToggle.isSelected();
        // Each write reads the toggle's current selected state at the moment of the click, so the
        // toggles themselves are the only source of these values.
        batterySettings.prefs.edit().putBoolean("video_setting_display_show_battery", showBattery).apply();
        VideoSettings timeSettings = VideoSettings.getInstance();
        boolean showCurrentTime = timeToggle.isSelected();
        timeSettings.prefs.edit().putBoolean("video_setting_display_show_current_time", showCurrentTime).apply();
        VideoSettings remainingSettings = VideoSettings.getInstance();
        boolean showRemaining = remainingToggle.isSelected();
        remainingSettings.prefs.edit().putBoolean("video_setting_display_show_remaining", showRemaining).apply();
        VideoSettings topSettings = VideoSettings.getInstance();
        // Only position 0 of the spinner counts as showing; every other position stores false.
        boolean showTop = topSpinner.getSelection() == 0;
        topSettings.prefs.edit().putBoolean("video_setting_display_show_top", showTop).apply();
        // The dialog is dismissed after all four preferences are queued, so closing it never
        // happens before the settings are saved.
        owner.dismissAllowingStateLoss();
    }
}
