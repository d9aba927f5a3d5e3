package app.bitmap;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps of a size and takes back those no longer used.
 */
public interface BitmapProvider {
    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void clear();

    void trimMemory(int level);
}
