package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import n3.k_2;

import p3.y_2;

/** Transformation that leaves the resource unchanged. */
public final class IdentityTransform implements k_2 {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    @Override
    public final void a(MessageDigest messageDigest) {
    }

    @Override
    public final y_2 b(Context context, y_2 resource, int i, int i2) {
        // Returns the same resource object; the context and both size arguments are ignored.
        return resource;
    }
}
