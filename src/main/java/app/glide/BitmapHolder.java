/*
 * Holds a decoded bitmap with an optional thumbnail and Palette in final fields; EMPTY sets all
 * three to null, so readers null-check each.
 */
package app.glide;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

public final class BitmapHolder {
    public static final BitmapHolder EMPTY = new BitmapHolder(null, null, null);
    public final Bitmap bitmap;
    public final Palette pool;
    public final Bitmap thumbnail;

    public BitmapHolder(Bitmap bitmap, Bitmap thumbnail, Palette pool) {
        this.bitmap = bitmap;
        this.pool = pool;

        this.thumbnail = thumbnail;
    }
}
