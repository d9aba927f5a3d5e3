/*
 * Glide transformation that centre-crops the image to the requested size and then paints the crop
 * into an ARGB_8888 bitmap as a rounded rectangle with the configured corner radius. Pixels
 * outside the rounded rectangle are not painted.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public final class RoundedCornersTransformation extends BitmapTransformation {
    public final int radius;

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is part of the cache key so that results for different radii are cached
        // apart; for example, radius 12 appends 12 to the class name.
        StringBuilder sb = new StringBuilder();
        sb.append(RoundedCornersTransformation.class.getName());
        sb.append(this.radius);
        messageDigest.update(sb.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // The output is sized from the scaled source, not from outWidth and outHeight directly.
        Bitmap source = TransformationUtils.centerCrop(bitmapPool, bitmap, outWidth, outHeight);
        // A pooled bitmap of the cropped size is reused when one is free; otherwise a new one is
        // allocated.
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // Anti-aliasing smooths the rounded edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's own pixels. The rectangle matches the source size
        // exactly, so CLAMP never has to stretch edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight());
        float f = (float) this.radius;
        // Equal x and y radii give circular corners; for example, radius 20 on a 200 by 200 crop
        // rounds each corner with a 20-pixel arc.
        canvas.drawRoundRect(rectF, f, f, paint);
        return result;
    }

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }
}
