package com.google.android.material.carousel;

import java.util.Comparator;

/**
 * The project's small callbacks and orders, merged by the build and chosen by {@code kind}: list
 * orders (19 to 24), music update callbacks (15, 16, 12), queue and delete sources (2, 27, 29), the
 * lyric offset steps (3 to 5), the lyric overlay styles (6, 7) and others. Each kind joins here with
 * its owner's file, which adds the interface it is used as.
 */
public final class b_2 implements Comparator {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No order " + this.kind);
        }
    }
}
