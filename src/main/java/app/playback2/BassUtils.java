/*
 * Holds a shared table of four PlaylistBackup objects built from fixed codes, and a helper that
 * fetches the current BASS error code for a named call.
 */
package app.playback2;

import app.media.tasks.PlaylistBackup;
import app.util.Logger;

import com.un4seen.bass.BASS;

public abstract class BassUtils {
    public static final PlaylistBackup[] effectTypes = new PlaylistBackup[]{
            new PlaylistBackup(14),
            new PlaylistBackup(13),
            new PlaylistBackup(15),
            new PlaylistBackup(16)};

    public static void logBassError(String func) {
        BASS.BASS_ErrorGetCode();
        if (Logger.inCompany) {
        }
    }

}
