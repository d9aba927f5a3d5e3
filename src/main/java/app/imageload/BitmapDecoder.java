package app.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BitmapDecoder {
    public static final ArrayList pendingTasks = new ArrayList();

    /**
     * Matches on both url and file path; returns null when no pending task has that pair.
     */
    public static BitmapLoadTask findTask(String url, String filePath) {
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BitmapLoadTask bitmapLoadTask = (BitmapLoadTask) it.next();
                if (AppUtils.objectEquals(filePath, bitmapLoadTask.filePath) && AppUtils.objectEquals(url, bitmapLoadTask.url)) {
                    return bitmapLoadTask;
                }
            }
            return null;
        }
    }

    public static Bitmap decodeBitmap(String url, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // Only a url ending in lowercase ".jpg" decodes as RGB_565, which uses 2 bytes per pixel
        // against 4 for ARGB_8888 (1000x1000 is 2 MB instead of 4 MB). The type comes from url,
        // while the bytes come from the file at filePath.
        options.inPreferredConfig = url.endsWith(".jpg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        options.inMutable = false;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e2) {
            // Requests a collection after running out of memory; null is still returned.
            System.gc();
            return null;
        }
    }
}
