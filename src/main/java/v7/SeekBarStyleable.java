/*
 * Maps generated R.styleable arrays to constants, so custom views can read their attributes
 * through these names and get the same arrays and indexes as through R.
 */
package v7;

import sound.effect.equalizer.musicplayer.R;

/**
 * The attribute tables of the video and media custom views, read by index.
 */
public final class SeekBarStyleable {
    public static final int[] COLOR_SELECT = R.styleable.ColorSelectView;
    public static final int[] STEP_SEEK_BAR = R.styleable.StepSeekBar;
    public static final int[] CIRCLE_INDICATOR = R.styleable.CircleIndicator;
    public static final int[] AUTO_CLEAR_EDIT_TEXT = R.styleable.AutoClearEditText;
    public static final int[] ROUND_IMAGE_VIEW = R.styleable.RoundImageView;
    public static final int[] attrs = R.styleable.VideoSeekBar;
    public static final int[] ROUND_ANGLE_IMAGE_VIEW = R.styleable.RoundAngleImageView;
    public static final int[] squareImageAttrs = R.styleable.SquareImageView;
    public static final int[] titleView = R.styleable.VideoCutRangeView;
    /**
     * These two refer to the same R.styleable tables as the constants of the same names in
     * style.SeekBarStyleable.
     */
    public static final int[] MASK_IMAGE_VIEW = R.styleable.MaskImageView;
    public static final int[] PREFERENCE_ITEM_VIEW = R.styleable.PreferenceItemView;
}
