/*
 * Builds fixed folder paths under the external storage root once, when the class is first loaded.
 * Lyrics and widget skins sit under one app folder, and images, backups, downloads and skins sit
 * under another. Each path ends in a slash, so file names can be appended directly.
 */
package app.util2;

import android.os.Environment;

import app.util4.Utils;

public abstract class StoragePaths {
    public static final String lyricsPath;
    public static final String imagesPath;
    public static final String backupsPath;
    public static final String downloadPath;
    public static final String skinPath;
    public static final String widgetSkinPath;

    static {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        lyricsPath = Utils.concat(storagePath, "/MusicPlayer/lyrics/");
        imagesPath = Utils.concat(storagePath, "/MusicEQTenTheme/images/");
        backupsPath = Utils.concat(storagePath, "/MusicEQTenTheme/backups/");
        downloadPath = Utils.concat(storagePath, "/MusicEQTenTheme/download/");
        skinPath = Utils.concat(storagePath, "/MusicEQTenTheme/skin/");
        widgetSkinPath = Utils.concat(storagePath, "/MusicPlayer/widget_skin/");
    }
}
