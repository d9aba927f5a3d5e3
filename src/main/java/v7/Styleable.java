package v7;

import sound.effect.equalizer.musicplayer.R;

/**
 * The attribute tables of the music custom views, read by index.
 */
public final class Styleable {
    public static final int[] UniformRadiusImageView = R.styleable.UniformRadiusImageView;
    public static final int[] StepSeekBarTextView = R.styleable.StepSeekBarTextView;
    public static final int[] StepSeekBar = R.styleable.StepSeekBar;
}
