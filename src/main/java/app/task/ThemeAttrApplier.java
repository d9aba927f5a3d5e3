/*
 * Theme hook that styles a view by its tag, with styleId choosing which tags it knows: 0
 * selected-tag chips, 1 dialog parts, 2 the play seek bar, and any other value the lyric view.
 * apply() styles the view and returns true when the tag is in its set, and returns false
 * otherwise. Colours come from the theme style's getters or from fixed pairs switched by isFlagA
 * or isFlagB. Each cast assumes the tag sits on the matching view type; a mismatched view fails
 * the cast.
 */
package app.task;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.video.view.VideoSeekBar;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;

public final class ThemeAttrApplier implements ViewActionListener {

    public final int styleId;

    public ThemeAttrApplier(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        boolean handled = false;
        switch (this.styleId) {
            case 0:
                if ("itemSelectedTag".equals(tag)) {
                    // Two fixed ripple colours, each switched by isFlagA. The 1000 corner radius
                    // is in raw pixels, not dp, so ends stay fully round on any chip shorter than
                    // 2000 px.
                    int colorValue = baseThemeStyle.isFlagA() ? 218103808 : 234881023;
                    int colorValue2 = baseThemeStyle.isFlagA() ? 637534208 : 872415231;
                    handled = true;
                    view.setBackground(AppUtils.createRoundRectRipple(1000.0f, colorValue, colorValue2));
                    return handled;
                }
                if ("itemSelectedTagText".equals(tag)) {
                    ((TextView) view).setTextColor(baseThemeStyle.getSizeA());
                    handled = true;
                    return handled;
                }
                if ("itemSelectedTagIcon".equals(tag)) {
                    // The icon gets a fixed tint and a circular ripple built from the same two
                    // colours as the chip background.
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.isFlagA() ? 1291845632 : 1728053247));
                    view.setBackground(AppUtils.createCircleRipple(baseThemeStyle.isFlagA() ? 218103808 : 234881023, baseThemeStyle.isFlagA() ? 637534208 : 872415231));
                    handled = true;
                    return handled;
                }
                return handled;
            case 1:
                if ("dialogTitle".equals(tag)) {
                    // A title may be a TextView or an ImageView, and both take getSizeBHeight; any
                    // other view type is still reported handled, unchanged.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(baseThemeStyle.getSizeBHeight());
                        handled = true;
                        return handled;
                    }
                    if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.getSizeBHeight()));
                        handled = true;
                        return handled;
                    }
                    handled = true;
                    return handled;
                }
                if ("dialogConfirm".equals(tag)) {
                    ((TextView) view).setTextColor(-1);
                    view.setBackground(AppUtils.createRoundRectRipple(1000.0f, baseThemeStyle.getColorValue(), 872415231));
                    handled = true;
                    return handled;
                }
                if ("dialogCancel".equals(tag)) {
                    // Cancel text uses a colour state list that createPressedColorStates builds
                    // from two isFlagB-switched colours.
                    int colorValue3 = baseThemeStyle.isFlagB() ? Integer.MIN_VALUE : -1711276033;
                    int colorValue4 = baseThemeStyle.isFlagB() ? 1291845632 : 1728053247;
                    ((TextView) view).setTextColor(AppUtils.createPressedColorStates(colorValue3, colorValue4));
                    handled = true;
                    return handled;
                }
                if ("dialogToggle".equals(tag)) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.getColorValue()));
                    handled = true;
                    return handled;
                }
                if ("themeOval".equals(tag)) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Shape 1 is GradientDrawable.OVAL, filled with the theme colour.
                    gradientDrawable.setShape(1);
                    gradientDrawable.setColor(baseThemeStyle.getColorValue());
                    view.setBackground(gradientDrawable);
                    handled = true;
                    return handled;
                }
                if ("dialogPreview".equals(tag)) {
                    // The two preview backgrounds differ only in corner radius: 16 dp here, 10 dp
                    // for dialogPreview2.
                    view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 16.0f), baseThemeStyle.isFlagB() ? -657931 : -1));
                    handled = true;
                    return handled;
                }
                if ("dialogPreview2".equals(tag)) {
                    view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 10.0f), baseThemeStyle.isFlagB() ? -657931 : -1));
                    handled = true;
                    return handled;
                }
                return handled;
            case 2:
                if ("playSeekBar".equals(tag)) {
                    int colorValue6 = baseThemeStyle.getColorValue();
                    VideoSeekBar videoSeekBar = (VideoSeekBar) view;
                    // The progress drawable combines a fixed colour, the theme colour and a 4 dp
                    // size argument; the thumb overlay also takes the theme colour.
                    videoSeekBar.setProgressDrawable(AppUtils.createProgressDrawable(1308622847, colorValue6, AppUtils.dpToPx(videoSeekBar.getContext(), 4.0f)));
                    videoSeekBar.setThumbOverlayColor(ColorStateList.valueOf(colorValue6));
                    handled = true;
                    return handled;
                }
                return handled;
            default:
                if ("LyricView".equals(tag)) {
                    LyricView lyricView = (LyricView) view;
                    // These match the colours PlayPagerHolder.bind applies: getSizeAWidth for
                    // normal lines, and getSizeA here for the line colour.
                    lyricView.setNormalTextColor(baseThemeStyle.getSizeAWidth());
                    lyricView.setLineTextColor(baseThemeStyle.getSizeA());
                    handled = true;
                }
                return handled;
        }
    }
}
