/*
 * Reads the source twice, once for its size only and once for the pixels. Between the two reads it
 * picks a power-of-two sample size, so the decode stays small but not below the request. The
 * decoded bitmap is then centre-cropped onto a new bitmap of exactly the requested size before the
 * processor runs. A width or height of 0 or less skips both the sampling and the crop.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.util.PaddingInsetsListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads a picture for a theme background: decodes it at no more than the requested size, crops it
 * to fill width x height, then applies the request's processor. A cancelled tracker gives null.
 */
public final class ImageLoader {
    public static final HashMap cache = new HashMap();

    public static Bitmap load(Context context, ImageRequest request, PaddingInsetsListener tracker) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass returns no bitmap; it only fills outWidth and
        // outHeight.
        decode(context, request, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = request.config;
        options.inSampleSize = 1;
        // Halves while the picture stays at least the requested size in both directions.
        while (request.width > 0 && request.height > 0
                && bounds.outWidth / (options.inSampleSize * 2) >= request.width
                && bounds.outHeight / (options.inSampleSize * 2) >= request.height) {
            // For example, a 4000x3000 picture asked for at 1080x720 tests 2000x1500 and doubles
            // to 2. It then tests 1000x750 and stops there, since 1000 is under 1080.
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, request, options);
        if (bitmap == null || tracker != null && tracker.isEnabled()) {
            return null;
        }
        if (request.width > 0 && request.height > 0
                && (bitmap.getWidth() != request.width || bitmap.getHeight() != request.height)) {
            Bitmap cropped = Bitmap.createBitmap(request.width, request.height, request.config);
            // The larger ratio makes the bitmap cover both sides, and the centred translation cuts
            // off the overflow. For example, a 2000x1500 bitmap for 1080x720 scales by 0.54 to
            // 1080x810 and shifts up 45 pixels.
            float scale = Math.max(request.width / (float) bitmap.getWidth(), request.height / (float) bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((request.width - bitmap.getWidth() * scale) / 2f, (request.height - bitmap.getHeight() * scale) / 2f);
            new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The sampled bitmap is freed here; only the cropped copy is passed on.
            bitmap.recycle();
            bitmap = cropped;
        }
        if (request.transformation != null) {
            bitmap = request.transformation.process(bitmap, request);
        }
        return bitmap;
    }

    public static Bitmap decode(Context context, ImageRequest request, BitmapFactory.Options options) throws Exception {
        // Each call opens a fresh stream, and the finally block closes it even when decoding
        // throws.
        InputStream in = "assets".equals(request.scheme) ? context.getAssets().open(request.path) : new FileInputStream(request.path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
