package app.settings.preference;

import app.fade.VolumeFader;
import app.player3.PlayerManager;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.view.OnPreferenceChangedListener;
import com.prisario.music.view.PreferenceItemView;

import sound.effect.equalizer.musicplayer.R;

/**
 * Player rows of the settings screen. The rows store their own switches (the headset and Bluetooth
 * rows are read when those events come); volume fade, crossfade and gapless also reach the
 * running player, and crossfade and gapless exclude each other.
 */
public final class PlayerPreference extends SettingsBase implements OnPreferenceChangedListener {
    public final PreferenceItemView crossfadeItem;
    public final PreferenceItemView gaplessItem;

    public PlayerPreference(ActivitySetting activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_volume_fade)).setOnPreferenceChangedListener(this);
        crossfadeItem = activity.findViewById(R.id.preference_crossfade);
        crossfadeItem.setOnPreferenceChangedListener(this);
        gaplessItem = activity.findViewById(R.id.preference_gapless_play);
        gaplessItem.setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean checked) {
        VolumeFader fader = PlayerManager.getInstance().player.fader;
        if (view.getId() == R.id.preference_volume_fade) {
            fader.volumeFadeEnabled = checked;
        } else if (view.getId() == R.id.preference_crossfade) {
            fader.setFadeEnabled(checked);
            gaplessItem.setSelected(fader.gaplessEnabled);
        } else {
            fader.setGaplessEnabled(checked);
            crossfadeItem.setSelected(fader.fadeEnabled);
        }
    }
}
