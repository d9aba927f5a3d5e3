package app.imageprocess;

import android.graphics.Bitmap;

import loader.ImageRequest;

/**
 * A step applied to a bitmap that ImageLoader has loaded; this base hands the bitmap on as it is.
 */
public class BitmapProcessor {
    public final int type;

    public BitmapProcessor(int type) {
        this.type = type;
    }

    public Bitmap process(Bitmap bitmap, ImageRequest request) {
        return bitmap;
    }
}
