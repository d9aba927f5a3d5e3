/*
 * Draws an optional bitmap placed inside the drawable's bounds, then fills those bounds with a
 * solid color over it. onBoundsChange rebuilds the shared matrix from the bitmap size and the new
 * bounds, and draw only reads that matrix, so the bitmap lands in place only after bounds have
 * been set. The scale type is fixed to center-crop when the drawable is built.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;

public final class ColoredBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    public final int color;
    public final Paint paint;
    public final Matrix matrix;
    public final ScaleType scaleType;

    public ColoredBitmapDrawable(int backgroundColor, Bitmap cover) {
        bitmap = cover;
        matrix = new Matrix();
        scaleType = ScaleType.CENTER_CROP;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = backgroundColor;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        canvas.save();
        // Clipping to the bounds keeps both the cropped overflow of the bitmap and the color fill
        // inside this drawable; drawColor fills the whole clip, so without it the color would
        // cover the entire canvas.
        canvas.clipRect(getBounds());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        // The color is drawn as an overlay on top of the bitmap
        if (color != Color.TRANSPARENT) {
            canvas.drawColor(color);
        }
        canvas.restore();
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public final int getOpacity() {
        // Reported as transparent whatever the bitmap or the color holds.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void onBoundsChange(@NonNull Rect bounds) {
        // Resetting first leaves an identity matrix when there is no bitmap to place.
        matrix.reset();
        if (bitmap == null) {
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (scaleType == ScaleType.CENTER_CROP) {
            float scale;
            float dx = 0;
            float dy = 0;

            // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled to
            // the bounds height and centered horizontally, otherwise it is scaled to the width and
            // centered vertically. Example: a 200x100 bitmap in 100x100 bounds gives 20000 >
            // 10000, so scale 1 and dx -50; adding 0.5 and truncating to int yields a -49 px
            // shift, cropping about 50 px from each side.
            if (width * bounds.height() > bounds.width() * height) {
                scale = (float) bounds.height() / (float) height;
                dx = (bounds.width() - width * scale) * 0.5f;
            } else {
                scale = (float) bounds.width() / (float) width;
                dy = (bounds.height() - height * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.left + (int) (dx + 0.5f), bounds.top + (int) (dy + 0.5f));
        } else if (scaleType == ScaleType.CENTER) {
            matrix.setTranslate((int) ((bounds.width() - width) * 0.5f + 0.5f),
                    (int) ((bounds.height() - height) * 0.5f + 0.5f));
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            float scale;
            float dx;
            float dy;

            // Center-inside never enlarges: a bitmap that already fits keeps scale 1, otherwise
            // the smaller of the two ratios makes it fit both ways.
            if (width <= bounds.width() && height <= bounds.height()) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) bounds.width() / (float) width,
                        (float) bounds.height() / (float) height);
            }

            dx = (int) ((bounds.width() - width * scale) * 0.5f + 0.5f);
            dy = (int) ((bounds.height() - height * scale) * 0.5f + 0.5f);

            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }
    }
}
