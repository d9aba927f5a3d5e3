/*
 * Lets the user choose which overlays show during video playback: remaining time, current clock
 * time and battery. The user also chooses whether they sit at the top or the bottom. Each icon
 * starts selected from its VideoSettings preference, default false, and a
 * ToggleSelectClickListener with index 0 to 2 flips it. Only the OK listener,
 * VideoSettingsClickListener, is given the three icons and the spinner, so their state at that
 * moment is what it can save; cancel goes through ClickAction without them.
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.audio2.AnimationTimer;
import app.settings2.VideoSettings;

import com.prisario.video.view.CustomInterfaceSpinner;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.SimpleThemedFragment;

public class PlaybackDisplayDialog extends SimpleThemedFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root layout params are not resolved against a
        // container.
        View inflate = layoutInflater.inflate(R.layout.video_layout_playback_display_dialog, null);
        ImageView remaining = inflate.findViewById(R.id.image_remaining);
        ImageView clock = inflate.findViewById(R.id.image_clock);
        ImageView battery = inflate.findViewById(R.id.image_battery);
        remaining.setSelected(VideoSettings.getInstance().prefs.getBoolean("video_setting_display_show_remaining", false));
        clock.setSelected(VideoSettings.getInstance().prefs.getBoolean("video_setting_display_show_current_time", false));
        battery.setSelected(VideoSettings.getInstance().prefs.getBoolean("video_setting_display_show_battery", false));
        // Indexes 0, 1 and 2 pair the listener with remaining time, clock and battery in that
        // order.
        remaining.setOnClickListener(new ToggleSelectClickListener(remaining, 0));
        clock.setOnClickListener(new ToggleSelectClickListener(clock, 1));
        battery.setOnClickListener(new ToggleSelectClickListener(battery, 2));
        CustomInterfaceSpinner spinnerLocation = inflate.findViewById(R.id.spinner_location);
        spinnerLocation.setEntriesResourceId(R.array.display_location);
        // Entry 0 is "top", entry 1 is "bottom"
        spinnerLocation.setSelection(!VideoSettings.getInstance().prefs.getBoolean("video_setting_display_show_top", true) ? 1 : 0);
        // AnimationTimer is told when the spinner's popup opens or closes.
        spinnerLocation.setOnPopupStateChangeListener(new AnimationTimer(this, spinnerLocation));
        inflate.findViewById(R.id.text_dialog_ok).setOnClickListener(new VideoSettingsClickListener(this, battery, clock, remaining, spinnerLocation));
        inflate.findViewById(R.id.text_dialog_cancel).setOnClickListener(new androidx.appcompat.app.ClickAction(this, 3));
        return inflate;
    }
}
