/*
 * Builds, once at class load, the lyrics and subtitle directory paths under the external storage
 * root, each ending in a slash so file names can be appended directly.
 */
package app.settings2;

import android.os.Environment;

import app.util4.Utils;

public abstract class StoragePaths {

    public static final String lyricsDir;
    public static final String subtitleDir;

    static {

        final String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        lyricsDir = Utils.concat(sdCardPath, "/MusicPlayer/lyrics/");
        subtitleDir = Utils.concat(sdCardPath, "/MusicPlayer/subtitle/");
    }
}
