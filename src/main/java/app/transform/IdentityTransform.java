/*
 * A Glide Transformation with one shared INSTANCE. It adds nothing to the disk cache key and
 * returns its input.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/** Transformation that leaves the resource unchanged. */
public final class IdentityTransform implements Transformation {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    /**
     * Writes nothing, so this transformation leaves the cache key unchanged.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
