package anim.value;

import com.airbnb.lottie.value.Keyframe;

/**
 * Where an animated value comes from: its keyframe, its start and end progress, and whether it
 * changes at a given time.
 */
public interface ValueSource {
    boolean isChanging(float time);

    float getEndValue();

    float getStartValue();

    boolean isEmpty();

    boolean isSameValue(float time);

    Keyframe getAnimator();
}
