package androidx.customview.widget;

import android.view.animation.Interpolator;

/**
 * The project's animation curves, merged into one class and chosen by {@code kind}: 2 eases in
 * and out, 4 rises and falls back (a pulse), 5 overshoots and settles, 6 runs backwards, and any
 * other kind is a quintic ease-out.
 */
public final class CurveInterpolator implements Interpolator {
    public final int kind;

    public CurveInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public final float getInterpolation(float t) {
        switch (this.kind) {
            case 2:
                return (float) (Math.cos((t + 1.0f) * Math.PI) / 2.0d) + 0.5f;
            case 4:
                return (float) Math.sin(t * Math.PI);
            case 5: {
                float s = t - 1.0f;
                return s * s * (3.0f * s + 2.0f) + 1.0f;
            }
            case 6:
                return Math.abs(1.0f - t);
            default: {
                float s = t - 1.0f;
                return s * s * s * s * s + 1.0f;
            }
        }
    }
}
