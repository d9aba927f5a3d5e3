package app.image;

import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import app.imageprocess.BitmapProcessor;
import loader.ImageRequest;
import app.transition.ViewEffectHelper;
import app.util.ActivityTracker;
import app.util.Logger;

import com.bumptech.glide.c_2;

public final class BlurTransformation extends BitmapProcessor {
    public int radius;

    @Override
    public final Bitmap process(Bitmap bitmap, ImageRequest request) {
        Bitmap bitmap2 = super.process(bitmap, request);
        // A recycled bitmap cannot be read, so null means no output.
        if (bitmap2.isRecycled()) {
            return null;
        }
        int i = this.radius;
        // A radius of zero or less returns the processed bitmap unblurred.
        if (i <= 0) {
            return bitmap2;
        }
        Bitmap.Config config = bitmap2.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap3 = null;
        // Radii below 25 try the in-place path. Larger radii, or an RSRuntimeException, fall back
        // to fastBlur.
        if (i < 25) {
            try {
                // blurs the bitmap in place
                c_2.e(ActivityTracker.getInstance().getApplication(), bitmap2, i);
                bitmap3 = bitmap2;
            } catch (RSRuntimeException unused) {
                boolean logged = Logger.inCompany;
            }
        }
        if (bitmap3 == null) {
            bitmap3 = ViewEffectHelper.fastBlur(bitmap2, i, false, config);
        }
        // The in-place path returns the input itself, so it is recycled only when a new bitmap
        // replaced it.
        if (bitmap2 != bitmap3) {
            bitmap2.recycle();
        }
        return bitmap3;
    }

    public BlurTransformation(int i) {
        super(i);
    }
}
