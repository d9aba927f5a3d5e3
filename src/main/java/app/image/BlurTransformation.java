/*
 * Bitmap processor that runs the base processing and then blurs the result by the radius field. It
 * tries the in-place helper blur for small radii and falls back to fastBlur when that is skipped
 * or throws.
 */
package app.image;

import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import app.imageprocess.BitmapProcessor;
import loader.ImageRequest;
import app.transition.ViewEffectHelper;
import app.util.ActivityTracker;
import app.util.Logger;

import com.bumptech.glide.CommonHelpers;

public final class BlurTransformation extends BitmapProcessor {
    public int radius;

    @Override
    public final Bitmap process(Bitmap bitmap, ImageRequest request) {
        Bitmap processed = super.process(bitmap, request);
        // A recycled bitmap can't be read or drawn, so the transformation gives up with null.
        if (processed.isRecycled()) {
            return null;
        }
        int blurRadius = this.radius;
        // A radius of zero or less leaves the processed bitmap unblurred.
        if (blurRadius <= 0) {
            return processed;
        }
        Bitmap.Config config = processed.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap blurred = null;
        // Radii of 25 or more skip the in-place blur; for example, radius 30 goes straight to
        // fastBlur.
        if (blurRadius < 25) {
            try {
                // blurs the bitmap in place
                CommonHelpers.blurBitmap(ActivityTracker.getInstance().getApplication(), processed, blurRadius);
                blurred = processed;
            } catch (RSRuntimeException unused) {
                boolean logged = Logger.inCompany;
            }
        }
        // Reached when the radius was 25 or more, or when the RenderScript blur threw.
        if (blurred == null) {
            blurred = ViewEffectHelper.fastBlur(processed, blurRadius, false, config);
        }
        // Only a new bitmap from fastBlur frees the source; after the in-place blur both
        // references are the same bitmap, which must stay alive.
        if (processed != blurred) {
            processed.recycle();
        }
        return blurred;
    }

    public BlurTransformation(int type) {
        super(type);
    }
}
