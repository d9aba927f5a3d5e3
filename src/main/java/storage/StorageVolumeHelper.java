package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the root paths of the mounted storage volumes: the primary one first, then removable ones.
 */
public final class StorageVolumeHelper {
    private StorageVolumeHelper() {
    }

    public static List<String> listVolumes(Context context) {
        ArrayList<String> volumes = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            // An app's files folder sits at <volume>/Android/data/<package>/files.
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/");
            volumes.add(index > 0 ? path.substring(0, index) : path);
        }
        return volumes;
    }
}
