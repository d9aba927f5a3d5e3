/*
 * A predicate over map entries holding Music, used during scanning. It decides whether an item is
 * excluded by the user's duration, size or ringtone settings or by an invalid folder path. It
 * records excluded or restored items into the musics SparseArray, keyed by id. The thresholds are
 * read from Preferences once, when the filter is built.
 */
package music.scan;

import android.util.SparseArray;

import app.util.AppUtils;
import app.util.Logger;
import app.util.Predicate;
import app.util2.Preferences;

import com.prisario.music.entity.Music;

import java.util.Map;

public final class MusicFilter implements Predicate {
    public final boolean excludeBySize;
    public final int excludeDuration;
    public final int excludeSize;
    public final boolean ignoreDurationEnable;
    public final boolean ignoreRingtone;
    public final SparseArray musics;

    public MusicFilter(SparseArray musicObjects) {
        this.musics = musicObjects;
        ignoreDurationEnable = Preferences.getInstance().getBoolean("pref_ignore_duration_enable", false);
        excludeDuration = Preferences.getInstance().getInt("pref_exclude_music_duration", 60000);
        excludeBySize = Preferences.getInstance().getBoolean("pref_exclude_music_by_size", true);
        excludeSize = Preferences.getInstance().getInt("pref_exclude_music_size", 51200);
        ignoreRingtone = Preferences.getInstance().getBoolean("pref_ignore_rington", false);
    }

    @Override
    public final boolean test(Object entry) {
        Music music = (Music) ((Map.Entry) entry).getValue();
        boolean valid = AppUtils.isValidUri(music.folderPath);
        // Excluded when artistId is below excludeDuration with that option on (default off,
        // 60000), albumId is below excludeSize with size exclusion on (default on, 51200),
        // favorite is set while ringtones are ignored, or folderPath is invalid.
        boolean excluded = ignoreDurationEnable && music.artistId < excludeDuration
                || excludeBySize && music.albumId < excludeSize
                || ignoreRingtone && music.favorite
                || !valid;
        if (excluded) {
            int state = music.repeatMode;
            // State 1 items become state 2 when excluded, and state 0 items do so only when their
            // path is invalid; for example, a state-0 item that fails only the size check keeps
            // state 0 and is not recorded.
            if (state == 1 || !valid && state == 0) {
                music.repeatMode = 2;
                music.lastPlayed = System.currentTimeMillis();
                // A changed item is put into musics, replacing any earlier entry with the same id.
                this.musics.put(music.id, music);
                return excluded;
            }
        } else if (music.repeatMode == 2) {
            music.repeatMode = 1;
            music.lastPlayed = 0;
            this.musics.put(music.id, music);
            if (Logger.inCompany) {
            }
        }
        return excluded;
    }
}
