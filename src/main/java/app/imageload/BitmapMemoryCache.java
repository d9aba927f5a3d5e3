/*
 * Keeps decoded bitmaps in a static map from key to SoftReference, so the garbage collector may
 * reclaim them under memory pressure; both accessors lock on the class object.
 */
package app.imageload;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class BitmapMemoryCache {
    public static final HashMap softCache = new HashMap<>();

    public static synchronized Bitmap getCachedBitmap(String key) {
        SoftReference<Bitmap> reference = (SoftReference) softCache.get(key);
        if (reference != null) {
            Bitmap value = reference.get();
            if (value != null && !value.isRecycled()) {
                return value;
            } else {
                // A cleared or recycled entry is removed so the map holds no dead references, and
                // the caller gets null and must load again.
                softCache.remove(key);
            }
        }

        return null;
    }

    /**
     * Add a Bitmap to a Soft Reference Cache.
     */
    public static void putCachedBitmap(String key, Bitmap bitmap) {
        synchronized (BitmapMemoryCache.class) {
            SoftReference<Bitmap> reference = new SoftReference<>(bitmap);
            softCache.put(key, reference);
        }
    }
}
