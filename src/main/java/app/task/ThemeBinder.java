/*
 * Applies theme colours and drawables to tagged views across several screens, keyed by the tag
 * passed to apply(). Mode 0 covers playlist header entries, mode 1 the play queue favourite icon
 * and mode 2 the lock screen controls. Any other mode covers the play content fragment. The
 * listener field holds the owner of those views and is cast to the type the mode expects, so the
 * mode and listener must be paired to match. apply() returns true for a tag it handled and false
 * for any other.
 */
package app.task;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.fragment.PlayContentFragment;
import app.lyric.PlayQueueViewHolder;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;

public final class ThemeBinder implements ViewActionListener {
    public final int mode;
    /**
     * The listener is cast by mode: 0 to PlaylistHeader, 1 to PlayQueueViewHolder, 2 to
     * LockActivity, and any other value to PlayContentFragment. A mismatched pair throws
     * ClassCastException.
     */
    public final View.OnClickListener listener;

    public ThemeBinder(int mode, View.OnClickListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public boolean apply(BaseThemeStyle t, Object tag, View view) {
        switch (mode) {
            case 0: {
                if ("layout_playlist_header_item".equals(tag)) {
                    int color = t.getColor();
                    int rippleColor = t.getRippleColor();
                    // The 4dp paddingPx from PlaylistHeader is the first argument, and the theme
                    // colour and ripple colour complete the drawable.
                    view.setBackground(AppUtils.createRoundRectRipple(((PlaylistHeader) listener).paddingPx, color, rippleColor));
                    return true;
                }
                return false;
            }
            case 1: {
                if ("playFavorite".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    // The holder's queue field is passed as the first argument together with the
                    // normal and selected favourite icons.
                    imageView.setImageDrawable(AppUtils.createIconStateDrawable(((PlayQueueViewHolder) listener).queue,
                            new int[]{R.drawable.vector_favorite, R.drawable.vector_favorite_select}));
                    // Only the unchecked tint follows the theme's primary text colour; the checked
                    // tint is a fixed constant.
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getPrimaryTextColor(), -42406));
                    return true;
                }
                return false;
            }
            case 2: {
                if ("seekBar".equals(tag)) {
                    // The LockActivity serves as the context for converting the 8dp padding.
                    int padding = AppUtils.dpToPx((LockActivity) listener, 8.0F);
                    SeekBar seekBar = (SeekBar) view;
                    // Unlike the default branch, the lock screen track uses a fixed constant
                    // colour instead of the theme's ripple colour, and only the progress and thumb
                    // follow the theme colour.
                    seekBar.setProgressDrawable(AppUtils.createProgressDrawable(1644167167, t.getColorValue(), padding));
                    seekBar.setThumbColor(t.getColorValue());
                    return true;
                }
                if ("modeButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    // Both tint states here are fixed constants, whereas the default branch takes
                    // them from the theme's text colours.
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(-2130706433, -1));
                    return true;
                }
                if ("loopModeButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(-1, -1));
                    return true;
                }
                // In lock screen mode the lyric view is reported as handled but left unstyled.
                if ("LyricView".equals(tag)) {
                    return true;
                }
                return false;
            }
            default: {
                // The cast runs before any tag is checked, so in the default mode every call needs
                // a PlayContentFragment listener, even for tags that are not handled.
                final BaseFragment fragment = ((PlayContentFragment) listener);
                if ("seekBar".equals(tag)) {
                    int padding = AppUtils.dpToPx(fragment.activity, 8.0F);
                    SeekBar seekBar = (SeekBar) view;
                    seekBar.setProgressDrawable(AppUtils.createProgressDrawable(t.getRippleColor(), t.getColorValue(), padding));
                    seekBar.setThumbColor(t.getColorValue());
                    return true;
                }
                if ("modeButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getSecondaryTextColor(), t.getPrimaryTextColor()));
                    return true;
                }
                if ("loopModeButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getPrimaryTextColor(), t.getPrimaryTextColor()));
                    return true;
                }
                if ("playPauseBackground".equals(tag)) {
                    // The background circle uses the ripple colour for both the fill and the
                    // ripple, while the button itself below is filled with the theme colour.
                    view.setBackground(AppUtils.createCircleRipple(t.getRippleColor(), t.getRippleColor()));
                    return true;
                }
                if ("playPauseButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(t.getColorValue(), t.getRippleColor()));
                    return true;
                }
                if ("imageExtraButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    // Both ImageView and TextView are supported. Any other view type gets only the
                    // ripple background and still returns true.
                    if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(t.getSecondaryTextColor()));
                    } else if (view instanceof TextView) {
                        ((TextView) view).setTextColor(t.getSecondaryTextColor());
                    }
                    return true;
                }
                if ("soundEffect".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getSecondaryTextColor(), t.getColorValue()));
                    return true;
                }
                if ("playFavorite".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    // Uses play-screen icon variants, unlike mode 1, and takes the fragment's
                    // activity as the first argument.
                    imageView.setImageDrawable(AppUtils.createIconStateDrawable(fragment.activity,
                            new int[]{R.drawable.vector_favorite_play, R.drawable.vector_favorite_select_play}));
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getSecondaryTextColor(), -42406));
                    return true;
                }
                if ("tempoButton".equals(tag)) {
                    view.setBackground(AppUtils.createCircleRipple(0, t.getRippleColor()));
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getSecondaryTextColor(), t.getColorValue()));
                    return true;
                }
                if ("LyricView".equals(tag)) {
                    // Ordinary lyric lines use the secondary text colour and the current line uses
                    // the primary colour.
                    LyricView lyricView = (LyricView) view;
                    lyricView.setNormalTextColor(t.getSecondaryTextColor());
                    lyricView.setLineTextColor(t.getPrimaryTextColor());
                    return true;
                }
                if ("VisualizerIcon".equals(tag)) {
                    ImageView imageView = (ImageView) view;
                    ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(t.getPrimaryTextColor(), t.getColorValue()));
                    return true;
                }
                if ("lyricErrorTextColor".equals(tag)) {
                    TextView textView = (TextView) view;
                    // Fixed colour constants are picked by isLightTheme rather than by the theme's
                    // text colours.
                    textView.setTextColor(t.isLightTheme() ? Integer.MIN_VALUE : -2130706433);
                    return true;
                }
                return false;
            }
        }
    }
}
