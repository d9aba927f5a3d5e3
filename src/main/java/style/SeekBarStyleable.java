package style;

import sound.effect.equalizer.musicplayer.R;

/**
 * The attribute tables of MaskImageView and PreferenceItemView, read by index.
 */
public final class SeekBarStyleable {
    public static final int[] MASK_IMAGE_VIEW = R.styleable.MaskImageView;
    public static final int[] PREFERENCE_ITEM_VIEW = R.styleable.PreferenceItemView;
}
