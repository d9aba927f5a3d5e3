package app.status;

import android.app.Application;

import com.prisario.music.activity.ActivityMusicSelect;

import app.player3.PlayerManager;

import app.adapter.MusicSelectAdapter;

import java.util.List;

/**
 * The song picker's listener (kind 9, owner ActivityMusicSelect) of how many songs are selected:
 * the select-all button shows whether every listed song that is not already in the playlist is
 * selected.
 */
public final class PlayerStatus {
    public final Object owner;
    public final int kind;

    public PlayerStatus(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Kind 4: the music screens' one-time start-up, given the application. */
    public PlayerStatus(int kind) {
        this(null, kind);
    }

    /** Kind 4 makes the music player, which restores its queue, before the first music screen. */
    public void apply(Application application) {
        PlayerManager.getInstance();
    }

    public void setSelectedCount(int count) {
        ActivityMusicSelect activity = (ActivityMusicSelect) owner;
        MusicSelectAdapter adapter = activity.musicAdapter;
        boolean all = count > 0 && adapter.items != null;
        if (all) {
            for (Object music : (List) adapter.items) {
                if (!adapter.selectedMusics.contains(music) && !adapter.addedMusics.contains(music)) {
                    all = false;
                    break;
                }
            }
        }
        activity.selectAllButton.setSelected(all);
    }
}
