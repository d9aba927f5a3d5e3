/*
 * ValueSource backed either by the first Lottie Keyframe of a list or by a white Paint whose
 * stroke width comes from a center-line width in dp. The Keyframe accessors report its start and
 * end progress and whether it is static. isSameValue caches the last queried time so that repeated
 * queries with an equal time return true.
 */
package widget.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

import anim.value.ValueSource;

public final class ThumbValue implements ValueSource {

    // holds a Paint or a Keyframe, depending on the constructor used
    public final Object animator;
    /**
     * Starting at -1 means a first isSameValue call with time -1 already reports true.
     */
    public float lastValue = -1f;

    public ThumbValue(List<Keyframe> animators) {
        // Only the first keyframe is kept, and an empty list throws.
        this.animator = animators.get(0);
    }

    public ThumbValue(Context context, float thumbWidth, float centerLineWidth) {
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, centerLineWidth, context.getResources().getDisplayMetrics());
        animator = new Paint();
        ((Paint) animator).setColor(Color.parseColor("#ffffff"));
        ((Paint) animator).setStrokeWidth(strokeWidth);
        ((Paint) animator).setAntiAlias(true);
        // Here the cache starts at thumbWidth, so a first query with that same number returns
        // true.
        lastValue = thumbWidth;
    }

    @Override
    public boolean isChanging(float time) {
        // The overrides cast animator to Keyframe. They only work on instances built from the
        // list constructor; a Paint-backed instance throws ClassCastException.
        return !((Keyframe) animator).isStatic();
    }

    @Override
    public float getEndValue() {
        return ((Keyframe) animator).getEndProgress();
    }

    @Override
    public float getStartValue() {
        return ((Keyframe) animator).getStartProgress();
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whichever constructor was used.
        return false;
    }

    @Override
    public boolean isSameValue(float time) {
        // Floats are compared exactly and the cache is updated on a miss: from -1, the times 0.5,
        // 0.5 and 0.7 return false, true and false.
        if (lastValue == time) {
            return true;
        }
        lastValue = time;
        return false;
    }

    @Override
    public Keyframe getAnimator() {
        return (Keyframe) animator;
    }
}
