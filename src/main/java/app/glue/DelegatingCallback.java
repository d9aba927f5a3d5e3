package app.glue;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Holds a target for a callback. Made with kind 1 it is a media metadata builder: its target is
 * the Bundle that {@code new MediaMetadataCompat(bundle)} reads.
 */
public class DelegatingCallback {
    public Object target;

    public DelegatingCallback(int kind) {
        if (kind == 1) {
            this.target = new Bundle();
        }
    }

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    public final void putString(String key, String value) {
        ((Bundle) target).putCharSequence(key, value);
    }

    public final void putDuration(long duration) {
        ((Bundle) target).putLong("android.media.metadata.DURATION", duration);
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        ((Bundle) target).putParcelable(key, bitmap);
    }
}
