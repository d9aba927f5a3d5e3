/*
 * Displays the image to crop under a fixed crop frame. setImageUri decodes and rotates the bitmap,
 * and onLayout fits the frame to the view and places the image so it just covers the frame.
 * Touches and the scale detector change one shared matrix through applyMatrix. When a gesture
 * ends, a posted snap pulls the image back over the frame. The getters expose the state the crop
 * step needs.
 */
package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppUtils;

import image.cache.CacheKey;

import java.io.InputStream;

/**
 * The crop screen's image: moved with one finger and zoomed with two, always covering the crop
 * frame in its middle (of the chosen aspect ratio), with the outside dimmed.
 */
public class GestureCropImageView extends AppCompatImageView {
    /**
     * Stored in view coordinates; it stays empty until the first layout with a bitmap.
     */
    public final RectF cropRect = new RectF();
    /** The bitmap's corners on screen, x and y for each of the four. */
    public final float[] imageCorners = new float[8];
    /**
     * Posted when a gesture ends and removed on the next touch down, so a new gesture cancels a
     * snap that has not run yet.
     */
    public final Runnable wrapCropBoundsRunnable = () -> setImageToWrapCropBounds(false);
    public final Runnable zoomImageRunnable = () -> setImageToWrapCropBounds(false);
    public final Matrix imageMatrix = new Matrix();
    public final Paint dimPaint = new Paint();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;
    public int maxResultWidth;
    public int maxResultHeight;
    /** Width to height of the frame; 0 takes the image's own. */
    public float targetAspectRatio;
    public Bitmap bitmap;
    public Uri inputUri;
    public Uri outputUri;
    /**
     * Stores the EXIF rotation and the decoded size before rotation.
     */
    public CacheKey exifInfo;
    public float lastX;
    public float lastY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(AppUtils.dpToPx(context, 1));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is applied around the fingers' focus point, on top of the current
                // matrix, so zooming keeps whatever lies under the fingers in place.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Loads the image, scaled down by powers of two to fit maxBitmapSize and turned upright from
     * its EXIF orientation.
     */
    public void setImageUri(Uri input, Uri output, int maxBitmapSize) throws Exception {
        inputUri = input;
        outputUri = output;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; the second decodes, which is why the stream is
        // opened twice.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For example, a 4000×3000 image with
        // a limit of 1000 goes 1, 2, 4, giving a 1000×750 bitmap. A limit of 0 skips scaling
        // entirely.
        while (maxBitmapSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxBitmapSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(input)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        // A null result means the stream could not be decoded; the exception reaches the
        // activity's catch.
        if (decoded == null) {
            throw new IllegalArgumentException("Cannot decode " + input);
        }
        exifInfo = new CacheKey();
        exifInfo.rotation = readRotation();
        // With inJustDecodeBounds off, outWidth and outHeight hold the sampled output size, not
        // the file's size.
        exifInfo.width = options.outWidth;
        exifInfo.height = options.outHeight;
        exifInfo.sizeKnown = true;
        if (exifInfo.rotation != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(exifInfo.rotation);
            // A 90 or 270 degree turn swaps the bitmap's width and height.
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        requestLayout();
    }

    public final int readRotation() {
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // The standard EXIF codes for rotations of 90, 180 and 270 degrees map to those
            // angles. Any other code, including the mirrored ones, or any read failure gives 0.
            return orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing is laid out until there is both a bitmap and a measured size.
        if (bitmap == null || getWidth() == 0) return;
        float margin = AppUtils.dpToPx(getContext(), 16);
        // Worked example: a 1080×1600 view with a 48 px margin and ratio 1 gives width 984 and
        // height 984. That fits within 1504, so the frame runs from (48, 308) to (1032, 1292).
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : bitmap.getWidth() / (float) bitmap.getHeight();
        float width = getWidth() - 2 * margin;
        float height = width / ratio;
        if (height > getHeight() - 2 * margin) {
            height = getHeight() - 2 * margin;
            width = height * ratio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // The image starts just covering the frame, centred on it.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        // Every layout pass resets the matrix, so any earlier pan or zoom is dropped. A 1000×750
        // bitmap in that 984 frame gets scale max(0.984, 1.312), which is 1.312.
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // The detector must see the event first, so isInProgress is current before the move is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(wrapCropBoundsRunnable);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one finger outside a pinch pans; the others still update lastX and lastY so
                // the next pan does not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a pointer that stays down: index 1 if
                // index 0 lifted, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                post(wrapCropBoundsRunnable);
                break;
            default:
                break;
        }
        return true;
    }

    /** Zooms and moves the image back so that it covers the whole frame again. */
    public void setImageToWrapCropBounds(boolean animate) {
        if (bitmap == null) return;
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(bounds);
        // A value above 1 means the image is narrower or shorter than the frame. For example, an
        // image 800 wide in a 984 frame gives a factor of 1.23, and the zoom is centred on the
        // frame.
        float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        if (scale > 1f) {
            imageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(bounds);
        }
        // Once the image is at least frame-sized, at most one side per axis can show a gap. A left
        // edge at 60 with the frame at 48 gives dx = -12.
        float dx = bounds.left > cropRect.left ? cropRect.left - bounds.left : bounds.right < cropRect.right ? cropRect.right - bounds.right : 0;
        float dy = bounds.top > cropRect.top ? cropRect.top - bounds.top : bounds.bottom < cropRect.bottom ? cropRect.bottom - bounds.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * Callers must make sure a bitmap exists first; this method reads its size unchecked.
     */
    public final void applyMatrix() {
        setImageMatrix(imageMatrix);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        imageMatrix.mapPoints(imageCorners, corners);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) return;
        Path outside = new Path();
        // With even-odd fill, the area where the two rectangles overlap is left out, so only the
        // part outside the frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The length of the first column gives the scale even if the matrix held a rotation.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Gives the angle in degrees. Only scales and moves are applied here, so it reads zero.
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public String getImageInputPath() {
        // Null when no image was set.
        return inputUri == null ? null : inputUri.getPath();
    }

    public String getImageOutputPath() {
        return outputUri == null ? null : outputUri.getPath();
    }

    public Uri getImageInputUri() {
        return inputUri;
    }

    public Uri getImageOutputUri() {
        return outputUri;
    }

    public CacheKey getExifInfo() {
        return exifInfo;
    }
}
