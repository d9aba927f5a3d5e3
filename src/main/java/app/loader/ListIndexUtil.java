package app.loader;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import app.util.PaddingInsetsListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /**
     * Downloads the server's copy into the local file and parses it; null when the load is
     * cancelled (cancel enabled) or fails. With keepUntilParsed the download goes to a temporary
     * file first, and the local copy is replaced only once that parses.
     */
    public Object loadOnline(PaddingInsetsListener cancel, boolean keepUntilParsed) {
        File local = new File(getLocalPath(Logger.useTestResource));
        File target = keepUntilParsed ? new File(local.getPath() + ".tmp") : local;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl(Logger.useTestResource)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || cancel.isEnabled()) {
                return null;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream body = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                AppUtils.copyStream(body, out);
            }
            if (cancel.isEnabled()) {
                return null;
            }
            in = new FileInputStream(target);
            Object result = parse(in);
            if (result != null && target != local) {
                AppUtils.closeStream(in);
                in = null;
                local.delete();
                target.renameTo(local);
            }
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeStream(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Removes the temporary file that a download left behind. */
    public void reset() {
        new File(getLocalPath(Logger.useTestResource) + ".tmp").delete();
    }
}
