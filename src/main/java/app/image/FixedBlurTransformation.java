/*
 * Glide transformation that blurs every image with a fixed radius of 40 through fastBlur, shared
 * as one INSTANCE.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.transition.ViewEffectHelper;

import java.security.MessageDigest;

public final class FixedBlurTransformation extends BitmapTransformation {
    public static final FixedBlurTransformation INSTANCE = new FixedBlurTransformation();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is a constant, because the output depends only on the input bitmap; every use
        // therefore shares one cache entry per source.
        messageDigest.update("BlurTransformation.com.prisario.music.model.image40".getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Bitmap.Config config = bitmap.getConfig();
        // getConfig returns null for configs with no public constant; ARGB_8888 is used then.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return ViewEffectHelper.fastBlur(bitmap, 40, true, config);
    }
}
