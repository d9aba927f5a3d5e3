package app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

import q3.a_2;
import w3.z_2;

/**
 * Mode CIRCLE crops the source to a circle. Every other mode first goes through z_2.b, and
 * ROUND_CORNERS then rounds that bitmap's corners.
 */
public final class WidgetTransformation extends w3.d_2 {
    public final int mode;
    public final int radius;

    public static final int ROUND_CORNERS = 2;
    public static final int CIRCLE = 3;

    public WidgetTransformation(int mode, int radius) {
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public Bitmap c(a_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mode == CIRCLE) {
            // Circle crop: scale the source to fill a square and clip it to a circle
            Paint defaultPaint = z_2.a;
            // The output is a square on the smaller requested edge. For example, 200x120 gives
            // 120x120 with a circle radius of 60.
            int minEdge = Math.min(outWidth, outHeight);
            float size = minEdge;
            float circleRadius = size / 2.0F;
            int srcWidth = toTransform.getWidth();
            int srcHeight = toTransform.getHeight();
            float width = srcWidth;
            float height = srcHeight;
            // The larger ratio makes the source cover the whole square. For example, a 400x200
            // source at size 120 gives scale 0.6, a 240x120 rectangle and left = -60, so the
            // overflow is centered and clipped.
            float scale = Math.max(size / width, size / height);
            float scaledWidth = width * scale;
            float scaledHeight = scale * height;
            float left = (size - scaledWidth) / 2.0F;
            float top = (size - scaledHeight) / 2.0F;
            RectF destRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
            Bitmap source = z_2.d(toTransform, pool);
            Bitmap result = pool.n(minEdge, minEdge, z_2.e(toTransform));
            result.setHasAlpha(true);
            // The shared lock z_2.d is held only around the canvas work, and finally releases it
            // even if drawing throws.
            Lock lock = z_2.d;
            lock.lock();
            try {
                Canvas canvas = new Canvas(result);
                // The circle is drawn before the bitmap is composited over it with z_2.c, so the
                // order of the two draws matters.
                canvas.drawCircle(circleRadius, circleRadius, circleRadius, z_2.b);
                canvas.drawBitmap(source, null, destRect, z_2.c);
                canvas.setBitmap(null);
            } finally {
                lock.unlock();
            }
            // Only an intermediate bitmap is given back to the pool. The caller's input is never
            // handed over.
            if (!source.equals(toTransform)) {
                pool.e(source);
            }
            return result;
        }
        Bitmap cropped = z_2.b(pool, toTransform, outWidth, outHeight);
        if (mode == ROUND_CORNERS) {
            // Rounded corners on top of the center-cropped bitmap
            int cornerRadius = this.radius;
            // Only this mode checks the radius. CIRCLE ignores it.
            j4.g_2.a("roundingRadius must be greater than 0.", cornerRadius > 0);
            Bitmap.Config config = z_2.e(cropped);
            Bitmap source = z_2.d(cropped, pool);
            Bitmap result = pool.n(source.getWidth(), source.getHeight(), config);
            result.setHasAlpha(true);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            RectF rect = new RectF(0.0F, 0.0F, result.getWidth(), result.getHeight());
            Lock lock = z_2.d;
            lock.lock();
            try {
                Canvas canvas = new Canvas(result);
                // Clearing first leaves everything outside the rounded rectangle transparent,
                // whatever the bitmap held before.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                float r = cornerRadius;
                canvas.drawRoundRect(rect, r, r, paint);
                canvas.setBitmap(null);
            } finally {
                lock.unlock();
            }
            if (!source.equals(cropped)) {
                pool.e(source);
            }
            return result;
        }
        return cropped;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // The key must differ whenever mode or radius differs, or outputs of different
        // transformations would share a digest.
        messageDigest.update(
            ("com.prisario.music.model.player.widget.WidgetTransformation." + mode + "." + radius).getBytes(
                n3.d_2.a));
    }
}
