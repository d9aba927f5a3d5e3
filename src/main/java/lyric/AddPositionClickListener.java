package lyric;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.view.PreferenceItemView;

import app.dialog3.BaseDialog;
import app.settings.preference.PlaybackPreference;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

/**
 * The playback settings' choice of where added songs go in a playlist (kind 2): 0 at the top, 1
 * at the end. The choice is stored (MusicDao reads it when adding) and shown as the row's tip.
 */
public final class AddPositionClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final PlaybackPreference preference;

    public AddPositionClickListener(int kind, PlaybackPreference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialog.dismissAll();
        Preferences.getInstance().putInt(position, "preference_playlist_add_position");
        ((PreferenceItemView) preference.secondaryView).setTips(position == 0
                ? R.string.add_music_position_top : R.string.add_music_position_end);
    }
}
