/*
 * Describes a theme built from solid or gradient colors. startColor, an optional middleColor and
 * endColor form the background gradient, and baseColor is blended with the middle (or start) color
 * for the toolbar, rounded status bar and navigation tints. In this class, light and black modes
 * are detected only when start and end both equal the exact preset color, and two more preset
 * pairs map to packaged drawables. Instances can be written to a Parcel and rebuilt through
 * PureColorThemeCreator.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.content.res.AppCompatResources;

import app.util.ActivityTracker;
import app.util.AppUtils;

import app.theme.CustomTheme;
import app.theme.PureColorThemeCreator;

import graphics.ColorHelper;

import androidx.core.graphics.drawable.DrawableCompat;

import sound.effect.equalizer.musicplayer.R;

public class PureColorTheme extends CustomTheme implements Parcelable {

    public int endColor;
    /**
     * A value of 0 means absent, and each method then uses two gradient stops or falls back to
     * startColor.
     */
    public int middleColor;
    public int startColor;
    public int baseColor;

    @Override
    public final int getColorValue() {
        // color is the inherited field, separate from baseColor, which getColor returns.
        return color;
    }

    @Override
    public int getColor() {
        return baseColor;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isBlackTheme() {
        return startColor == 0xff000000 && endColor == 0xff000000;
    }

    @Override
    public boolean isLightTheme() {
        return startColor == 0xfff5f5f5 && endColor == 0xfff5f5f5;
    }


    @Override
    public boolean isLightStatusBar() {
        return isLightTheme();
    }

    @Override
    public boolean isLightNavigationBar() {
        // This follows isLightStatusBar, so a subclass that overrides that method also changes the
        // navigation bar.
        return isLightStatusBar();
    }

    @Override
    public boolean isLightPopup() {
        return isLightTheme();
    }

    @Override
    public boolean isLightContent() {
        return isLightTheme();
    }

    @Override
    public int getDividerColor() {
        // An alpha of 0x1a is about 10% opacity: faint black on light themes and faint white
        // otherwise.
        return isLightTheme() ? 0x1a000000 : 0x1affffff;
    }

    @Override
    public int getThemeType() {
        return 0;
    }

    @Override
    public ColorDrawable getColorDrawable() {
        return new ColorDrawable(baseColor);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Both ends must match a preset color to use its packaged drawable, and all other colors
        // get a diagonal gradient.
        if (startColor == 0xffa28132 && endColor == 0xffa28132) {
            return AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.theme_golden);
        }
        if (startColor == 0xff3a3a3b && endColor == 0xff3a3a3b) {
            return AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.theme_black);
        }
        // A middleColor of 0 gives the two stops {start, end}, and any other value gives {start,
        // middle, end}.
        int[] gradient = middleColor == 0 ? new int[]{startColor, endColor} : new int[]{startColor, middleColor, endColor};
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradient);
    }

    @Override
    public Drawable getToolbarDrawable() {
        int tempMiddle = middleColor == 0 ? startColor : middleColor;
        int colorNew = ColorHelper.blend(baseColor, tempMiddle);
        return new ColorDrawable(colorNew);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PureColorTheme pureColorTheme = (PureColorTheme) o;
        // Equality needs all four colors and getThemeType to match, while hashCode uses only start
        // and end, which equal objects share.
        return baseColor == pureColorTheme.baseColor &&
                startColor == pureColorTheme.startColor &&
                middleColor == pureColorTheme.middleColor &&
                endColor == pureColorTheme.endColor && getThemeType() == pureColorTheme.getThemeType();
    }

    @Override
    public Drawable getStatusBarDrawable() {
        float radius = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 12);
        int tempMiddle = middleColor == 0 ? startColor : middleColor;
        int colorNew = ColorHelper.blend(baseColor, tempMiddle);
        Drawable drawable = AppUtils.createRoundRect(radius, colorNew);
        return drawable;
    }

    @Override
    public Drawable getNavigationDrawable() {
        Drawable drawable = AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg);
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        if (isLightPopup()) {
            DrawableCompat.setTint(drawable, Color.WHITE);
            return drawable;
        }
        int tempMiddle = middleColor == 0 ? startColor : middleColor;
        int tempColor = ColorHelper.blend(baseColor, tempMiddle);
        // Black themes are lightened with a translucent white overlay and two-stop themes are
        // darkened with a translucent black one, while three-stop themes keep the plain blend.
        if (isBlackTheme()) {
            tempColor = ColorHelper.blend(0x16ffffff, tempColor);
        } else if (!isLightPopup() && middleColor == 0) {
            tempColor = ColorHelper.blend(0x33000000, tempColor);
        }
        DrawableCompat.setTint(drawable, tempColor);
        return drawable;
    }

    @Override
    public final int getSourceType() {
        return 0;
    }

    @Override
    public final int hashCode() {
        // Combines startColor and endColor, e.g. startColor 1 and endColor 2 give 31 * 1 + 2 = 33.
        int result = startColor;
        return 31 * result + endColor;
    }

    /**
     * image gradient drawable
     */
    @Override
    public final Object getLocation(int type) {
        // Unlike getBackgroundDrawable, presets here match on startColor alone and use their own
        // two-color gradients, and a two-stop theme runs top to bottom instead of diagonally.
        GradientDrawable drawable;
        if (startColor == 0xffa28132) {
            int[] colors = new int[]{0xffb79b38, 0xff775c1d};
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        } else if (startColor == 0xff3a3a3b) {
            int[] colors = new int[]{0xff020202, 0xff58585b};
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        } else if (middleColor == 0) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, middleColor, endColor});
        }
        // The corner radius depends on type: 0 gives 10 dp, 2 gives 12 dp and any other value
        // gives 4 dp.
        if (type == 0) {
            drawable.setCornerRadius(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 10f));
        } else if (type == 2) {
            drawable.setCornerRadius(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 12f));
        } else {
            drawable.setCornerRadius(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 4f));
        }
        return drawable;
    }

    @Override
    public final Drawable createImageDrawable() {
        return getBackgroundDrawable();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order start, middle, end, color, base, and the reader in
        // CREATOR must take them in this same order.
        dest.writeInt(this.startColor);
        dest.writeInt(this.middleColor);
        dest.writeInt(this.endColor);
        dest.writeInt(this.color);
        dest.writeInt(this.baseColor);
    }

    public static final Creator<PureColorTheme> CREATOR = new PureColorThemeCreator();
}
