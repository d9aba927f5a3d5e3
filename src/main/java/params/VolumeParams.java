package params;

import android.view.View;

import app.sizing.SizeProvider;

/**
 * The square views' sizing: kind 4 makes the height the width times scale, kind 6 the width the
 * height times scale, and any other kind a square of the shorter side times scale.
 */
public final class VolumeParams implements SizeProvider {
    public final int kind;
    public float scale = 1f;

    public VolumeParams(int kind) {
        this.kind = kind;
    }

    @Override
    public int[] getMeasureSpecs(int width, int height) {
        int w;
        int h;
        if (kind == 4) {
            w = width;
            h = (int) (width * scale);
        } else if (kind == 6) {
            w = (int) (height * scale);
            h = height;
        } else {
            w = (int) (Math.min(width, height) * scale);
            h = w;
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)};
    }
}
