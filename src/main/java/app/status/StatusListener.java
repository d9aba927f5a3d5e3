package app.status;

import android.graphics.Bitmap;

import app.bitmap.BitmapProvider;

/**
 * Told when a bitmap decode is about to start and when it has finished.
 */
public interface StatusListener {
    void prepare();

    void onDecodeComplete(Bitmap bitmap, BitmapProvider bitmapProvider);
}
