/*
 * Turns switch changes on the folder settings into player-wide events. Toggling hidden folders
 * sends a FlagEvent carrying the new checked state, toggling the directory view sends a
 * ShowDirectoryEvent with no data, and any other view is ignored.
 */
package app.settings.preference;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.OnPreferenceChangedListener;
import com.prisario.music.view.PreferenceItemView;

import app.player3.PlayerManager;
import event.FlagEvent;
import event.ShowDirectoryEvent;

import sound.effect.equalizer.musicplayer.R;

public final class ShowFolderPreference extends SettingsBase implements OnPreferenceChangedListener {
    public ShowFolderPreference(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void onPreferenceChanged(PreferenceItemView view, boolean checked) {
        if (view.getId() == R.id.preference_show_hidden_folders) {
            PlayerManager.getInstance().notifyListeners(new FlagEvent(checked));
        } else if (view.getId() == R.id.preference_show_directory) {
            PlayerManager.getInstance().notifyListeners(new ShowDirectoryEvent());
        }
    }
}
