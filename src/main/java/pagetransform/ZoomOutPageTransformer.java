/*
 * Shrinks off-centre pages down to a minimum scale, nudges them toward the centre and keeps them
 * opaque. The minimum is 0.85, or it is picked from the screen's proportions when the activity
 * constructor is used.
 */
package pagetransform;

import android.view.View;

import app.transition.ViewEffectHelper;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityThemeSelect;

/**
 * 缩小
 */
public final class ZoomOutPageTransformer extends ViewEffectHelper {

    public final float minScale;

    public ZoomOutPageTransformer() {
        this.minScale = 0.85F;
    }

    /**
     * 缩小
     */
    @Override
    public final void transformItem(View view, float position) {

        final float width = view.getWidth();
        final float height = view.getHeight();
        float currentScale = 1 - Math.abs(position);
        // Position 0.1 gives scale 0.9, while position 0.5 gives 0.5, which is raised to the 0.85
        // floor.
        final float scale = Math.max(minScale, currentScale);

        view.setPivotY(height * 0.5f);
        view.setPivotX(width * 0.5f);
        view.setScaleX(scale);
        view.setScaleY(scale);

        // For width 1000, height 1600 and scale 0.85, this gives 120 vertical and 75 horizontal,
        // so a left page moves right by 15 and a right page left by 15.
        final float vertMargin = height * (1 - scale) / 2;
        final float horzMargin = width * (1 - scale) / 2;

        float translationX = 0f;
        if (position < 0) {
            translationX = horzMargin - vertMargin / 2;
        } else if (position > 0) {
            translationX = -(horzMargin - vertMargin / 2);
        }
        view.setTranslationX(translationX);
        view.setAlpha(1f);
    }

    public ZoomOutPageTransformer(ActivityThemeSelect activity) {
        int[] screenSize = AppUtils.getScreenSize(activity, false, false);

        // 2400 over 1080 is about 2.22 and keeps 0.85, while 2520 over 1080 is about 2.33 and
        // gives 0.75.
        if ((float) screenSize[1] / (float) screenSize[0] > 2.25D) {
            this.minScale = 0.75F;
        } else {
            this.minScale = 0.85F;
        }
    }
}
