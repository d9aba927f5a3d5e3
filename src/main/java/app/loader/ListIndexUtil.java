package app.loader;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * One config file (the theme list or its version) that ships in the assets and may be replaced by
 * a downloaded copy. Each read parses the file and gives null when it is missing or unreadable.
 */
public abstract class ListIndexUtil {

    public abstract String getAssetPath();

    public abstract String getLocalPath(boolean test);

    public abstract String getServerUrl(boolean useTestResource);

    public abstract Object parse(InputStream inputStream) throws Exception;

    public Object readAsset() {
        InputStream in = null;
        try {
            in = ActivityTracker.getInstance().getApplication().getAssets().open(getAssetPath());
            return parse(in);
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeStream(in);
        }
    }

    /** Reads the copy that the last update check saved; test builds keep theirs apart. */
    public Object readDownloaded() {
        File file = new File(getLocalPath(Logger.useTestResource));
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return parse(in);
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeStream(in);
        }
    }
}
