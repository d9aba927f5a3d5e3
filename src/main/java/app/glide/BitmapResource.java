/*
 * Wraps a BitmapHolder as a Glide Resource so the cache can size and recycle it; both the size and
 * the recycling look only at the main bitmap, not the thumbnail.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource {
    public final BitmapHolder holder;
    public final BitmapPool pool;

    public BitmapResource(BitmapHolder bitmapHolder, BitmapPool bitmapPool) {
        this.holder = bitmapHolder;
        this.pool = bitmapPool;
    }

    @Override
    public final void recycle() {
        Bitmap bitmap = this.holder.bitmap;
        this.pool.put(bitmap);
    }

    @Override
    public final Class getResourceClass() {
        return BitmapHolder.class;
    }

    @Override
    public final Object get() {
        return this.holder;
    }

    @Override
    public final int getSize() {
        // The byte count follows width, height and config; a 200x100 ARGB_8888 bitmap counts
        // 200*100*4 = 80,000.
        return Util.getBitmapByteSize(this.holder.bitmap);
    }
}
