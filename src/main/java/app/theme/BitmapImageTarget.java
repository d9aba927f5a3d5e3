/*
 * An image target that takes a caller-chosen kind and passes it to DrawableImageTarget, where kind
 * 1 makes setImage treat resources as Bitmaps.
 */
package app.theme;

import android.widget.ImageView;

public final class BitmapImageTarget extends DrawableImageTarget {
    public BitmapImageTarget(ImageView imageView, int kind) {
        super(imageView, kind);
    }
}
