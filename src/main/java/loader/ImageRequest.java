package loader;

import android.graphics.Bitmap;

import app.imageprocess.BitmapProcessor;

/**
 * What ImageLoader loads: a path read from the assets (scheme "assets") or as a file, its size and
 * bitmap config, and a processor applied to the result.
 */
public final class ImageRequest {
    public String scheme;
    public String path;
    public int width;
    public int height;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public BitmapProcessor transformation;
}
