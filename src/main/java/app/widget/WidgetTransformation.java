/*
 * Glide bitmap transformation whose result shape depends on mode and radius; both values go into
 * the disk cache key, so each configuration is cached separately.
 */
package app.widget;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Mode CIRCLE crops the source to a circle. Every other mode first goes through a centre crop,
 * and ROUND_CORNERS then rounds that bitmap's corners.
 */
public final class WidgetTransformation extends BitmapTransformation {
    /**
     * Any value other than ROUND_CORNERS or CIRCLE gives a plain centre crop.
     */
    public final int mode;
    public final int radius;

    public static final int ROUND_CORNERS = 2;
    public static final int CIRCLE = 3;

    public WidgetTransformation(int mode, int radius) {
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mode == CIRCLE) {
            return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        }
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (mode == ROUND_CORNERS) {
            // Corners are rounded after cropping, so the radius applies to the outWidth by
            // outHeight bitmap and not to the source.
            return TransformationUtils.roundedCorners(pool, cropped, this.radius);
        }
        return cropped;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Changing this key string makes earlier cached results miss, because Glide matches cached
        // transforms by these bytes.
        messageDigest.update(
            ("com.prisario.music.model.player.widget.WidgetTransformation." + mode + "." + radius).getBytes(
                Key.CHARSET));
    }
}
