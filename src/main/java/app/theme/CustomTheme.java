/*
 * An image-backed theme whose url picks the source: a "skin" asset, a downloaded "http" image or a
 * local file. It loads two bitmaps on demand through ThemeManager.loadThemeBitmap. blurredImage
 * uses the theme's blur value and is drawn as the background. image uses a fixed value of 60 and
 * feeds the toolbar and status-bar drawables. Equality depends only on the theme type and the url.
 */
package app.theme;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.event.progress.BaseThemeStyle;
import app.util.ActivityTracker;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class CustomTheme extends BaseThemeStyle {
    /**
     * This is the accent color returned by getColorValue. onIndexSelected overwrites it.
     */
    public int color;
    public int presetColor;
    public Bitmap blurredImage;
    public Bitmap image;
    public String url;
    /**
     * Passed to loadThemeBitmap, where it both shrinks the bitmap and sets the blur radius. A
     * value of 0 keeps full screen size.
     */
    public int blur;
    /**
     * The tint that ColoredBitmapDrawable lays over the image and the blurred background.
     */
    public int overlayColor;

    /** Makes the theme's blurred image off the main thread before the theme is stored. */
    public void prepare(Application application) {
        // When blurredImage is already loaded this does nothing. image is not touched here;
        // isAvailable loads it.
        if (blurredImage == null) {
            blurredImage = ThemeManager.loadThemeBitmap(application, this, blur);
        }
    }

    @Override
    public int getColorValue() {
        return color;
    }

    @Override
    public final int getPresetColor() {
        return presetColor;
    }

    @Override
    public final void onIndexSelected(int keyIndex) {
        // The argument is stored directly as the accent color.
        this.color = keyIndex;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean hasBackgroundImage() {
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public boolean isPureColor() {
        return false;
    }

    @Override
    public boolean isImageMissing() {
        return this.image == null;
    }

    @Override
    public int getPlaceholderColor() {
        return 452984831;
    }

    @Override
    public final int getSecondaryTextColor() {
        // isLightTheme returns false in this class, so the fixed value is returned unless a
        // subclass overrides isLightTheme.
        return isLightTheme() ? super.getSecondaryTextColor() : 1728053247;
    }

    @Override
    public boolean needsDefaultBackground() {
        return isImageMissing();
    }

    public Drawable createImageDrawable() {
        return new ColoredBitmapDrawable(this.overlayColor, this.image);
    }

    @Override
    public ColorDrawable getColorDrawable() {
        return new ColorDrawable(855638016);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColoredBitmapDrawable(this.overlayColor, this.blurredImage);
    }

    @Override
    public int getColor() {
        return 855638016;
    }

    @Override
    public Drawable getToolbarDrawable() {
        // Until image is loaded, the toolbar falls back to a plain ColorDrawable(-1).
        return this.image == null ? new ColorDrawable(-1) : new ColoredBitmapDrawable(855638016, this.image);
    }

    @Override
    public Drawable getNavigationDrawable() {
        return com.bumptech.glide.CommonHelpers.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg).mutate();
    }

    @Override
    public Drawable getStatusBarDrawable() {
        Application application = ActivityTracker.getInstance().getApplication();
        // The status bar reuses the toolbar drawable, wrapped with 12dp rounded corners.
        return new RoundedWrapperDrawable(getToolbarDrawable(), AppUtils.dpToPx(application, 12.0F));
    }

    @Override
    public int getThemeType() {
        // A url starting with "skin" maps to 2, one starting with "http" maps to 4, and any other
        // url maps to 3. For example, "/sdcard/a.jpg" gives 3. A null url throws
        // NullPointerException.
        if (this.url.startsWith("skin")) {
            return 2;
        }
        return url.startsWith("http") ? 4 : 3;
    }

    public int getSourceType() {
        // The mapping is the same as in getThemeType, so the two methods always agree.
        if (this.url.startsWith("skin")) {
            return 2;
        }
        return url.startsWith("http") ? 4 : 3;
    }

    public Object getLocation(int i) {
        // The argument is ignored. For example, "skin/blue.jpg" gives
        // "/android_asset/skin/blue.jpg", while file and http urls come back unchanged.
        return getSourceType() == 2 ? ("/android_asset/" + this.url) : this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomTheme)) {
            return false;
        }
        CustomTheme other = (CustomTheme) obj;
        // Color, blur and overlay are not compared, so two themes with the same url and type are
        // equal even if their colors differ.
        return getThemeType() == other.getThemeType() && AppUtils.objectEquals(this.url, other.url);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Each bitmap is loaded only while it is still null, so a failed load leaves null and is
        // tried again on the next call.
        if (this.blurredImage == null) {
            this.blurredImage = ThemeManager.loadThemeBitmap(context, this, this.blur);
        }
        if (this.image == null) {
            this.image = ThemeManager.loadThemeBitmap(context, this, 60);
        }
        // Availability depends only on image. A missing blurredImage does not make the theme
        // unavailable.
        return this.image != null;
    }
}
