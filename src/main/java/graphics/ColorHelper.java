package graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for themes: a colour with another alpha, and one colour laid over another.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** The colour with its alpha replaced by alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int setAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** The colour top drawn over base, by top's alpha. */
    public static int blend(int top, int base) {
        return ColorUtils.compositeColors(top, base);
    }

    public static int blendColors(int top, int base) {
        return blend(top, base);
    }
}
