/*
 * Receives a list of music gathered for an ItemMenuPopup's set and acts on it according to the
 * mode fixed at construction. Mode 0 opens playlist selection and any other mode shares the list.
 */
package app.menu;


import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;

import app.util.Checker;

public final class PlaylistCallback implements Checker {
    public final int mode;
    public final ItemMenuPopup owner;

    public PlaylistCallback(ItemMenuPopup itemMenuPopup, int mode) {
        this.mode = mode;
        this.owner = itemMenuPopup;
    }

    // Mode 0 adds the loaded music to a playlist, any other mode shares it.
    @Override
    public final boolean check(Object o) {
        int mode = this.mode;
        // The argument must be an ArrayList; both branches return true.
        ArrayList musicList = (ArrayList) o;
        switch (mode) {
            case 0:
                // Uses the owner popup's activity as the context for the next screen or the share.
                ActivityPlaylistSelect.start(owner.activity, musicList, 0);
                return true;
            default:
                app.util2.AppUtils.shareMusicList(owner.activity, musicList);
                return true;
        }
    }
}
