/*
 * Holds the fixed DCIM/VideoPlayerCut folder under external storage, computed once when the class
 * loads.
 */
package app.video.files;

import android.os.Environment;

import java.util.Objects;

public abstract class VideoCutPaths {
    public static final String cutDirectory;

    static {
        Objects.toString(Environment.getExternalStorageDirectory());
        cutDirectory = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut";
    }
}
