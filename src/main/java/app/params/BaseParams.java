package app.params;

import android.view.View;

/**
 * Fixes a square view's sides to a ratio: by its width (the height is width * factor), by its
 * height (the width is height * factor), or by its shorter side. The square views measure through
 * it.
 */
public class BaseParams {
    public static final int BY_WIDTH = 0;
    public static final int BY_HEIGHT = 1;
    public static final int BY_SHORTER = 2;

    public final int shape;
    public float factor = 1f;

    /**
     * kind 1 and 4 measure by the height, 3 and 6 by the shorter side, any other by the width.
     */
    public BaseParams(int kind) {
        this.shape = kind == 1 || kind == 4 ? BY_HEIGHT : kind == 3 || kind == 6 ? BY_SHORTER : BY_WIDTH;
    }

    /** By the width, with this ratio. */
    public BaseParams(float factor) {
        this.shape = BY_WIDTH;
        this.factor = factor;
    }

    /**
     * The exact width and height specs for a view whose measured size is width x height.
     */
    public int[] measure(int width, int height) {
        int w = width;
        int h = height;
        if (shape == BY_HEIGHT) {
            w = Math.round(height * factor);
        } else if (shape == BY_SHORTER) {
            w = Math.min(width, height);
            h = Math.round(w * factor);
        } else {
            h = Math.round(width * factor);
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)};
    }
}
