package app.glide;

import android.graphics.Bitmap;

import j4.m_2;

import p3.y_2;

public final class BitmapResource implements y_2 {
    public final BitmapHolder holder;
    public final q3.a_2 pool;

    public BitmapResource(BitmapHolder bitmapHolder, q3.a_2 bitmapPool) {
        this.holder = bitmapHolder;
        this.pool = bitmapPool;
    }

    /**
     * Only holder.bitmap goes back to the pool. The thumbnail is left alone, and with EMPTY the
     * pool receives null.
     */
    @Override
    public final void a() {
        Bitmap bitmap = this.holder.bitmap;
        this.pool.e(bitmap);
    }

    @Override
    public final Class c() {
        return BitmapHolder.class;
    }

    @Override
    public final Object get() {
        return this.holder;
    }

    /**
     * The size counts the main bitmap only, not the thumbnail.
     */
    @Override
    public final int getSize() {
        return m_2.c(this.holder.bitmap);
    }
}
