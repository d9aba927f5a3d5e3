/*
 * Center-crops a bitmap to the requested size and redraws it with rounded corners of a fixed pixel
 * radius. ofRadius hands out one instance per radius from a static SparseArray. The radius is
 * mixed into the disk cache key, so results for different radii are stored apart.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public final class RoundedCornersTransform extends BitmapTransformation {
    // One shared instance per radius.
    public static final SparseArray CACHE = new SparseArray();
    public final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    /**
     * Returns the stored instance for this radius, or creates one and stores it, so later calls
     * with the same radius get the same object.
     */
    public static RoundedCornersTransform ofRadius(int radius) {
        SparseArray sparseArray = CACHE;
        RoundedCornersTransform roundedCornersTransform = (RoundedCornersTransform) sparseArray.get(radius);
        if (roundedCornersTransform != null) {
            return roundedCornersTransform;
        }

        RoundedCornersTransform roundedCornersTransform2 = new RoundedCornersTransform(radius);
        sparseArray.put(radius, roundedCornersTransform2);
        return roundedCornersTransform2;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        StringBuilder sb = new StringBuilder("RoundTransform.com.prisario.music.model.image-");
        sb.append(this.radius);
        // Changing this prefix or the charset alters every key, so results already in the disk
        // cache stop matching.
        messageDigest.update(sb.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(bitmapPool, bitmap, outWidth, outHeight);
        // Same size as the cropped source; Glide's pool get hands back a cleared bitmap, so the
        // area outside the rounded rectangle stays transparent.
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Anti-aliasing smooths the curved edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Shader.TileMode mode;
        // The rect below matches the source size, so the clamped shader maps pixels one to one;
        // for a 200x100 output and radius 16, only four 16-pixel corner arcs stay empty.
        paint.setShader(new BitmapShader(source, mode = Shader.TileMode.CLAMP, mode));
        RectF rect = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        float cornerRadius = this.radius;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return result;
    }
}
