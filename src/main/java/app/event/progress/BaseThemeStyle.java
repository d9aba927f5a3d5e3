/*
 * Supplies a theme's colours, drawables and light-or-dark flags as overridable defaults. Most
 * derived values route through a few boolean answers: for example getTextColor calls getSizeA,
 * which calls isFlagA, which calls isLightTheme, and passes the result to
 * AppFunctions.getScrimColor. A subclass that returns false from isLightTheme therefore changes
 * the text, ripple, placeholder and divider colours at once. Colour getters that alias others,
 * such as getThemeColor and getAccentColor, both follow getColorValue, so one override moves both.
 */
package app.event.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.AppFunctions;

/**
 * Default style with white drawables. Every light flag is true and isFlagZ (black theme) is
 * false. The size getters are final and derive only from the flags, so subclasses change them
 * by overriding the light answers.
 */
public abstract class BaseThemeStyle {

    public int getColorValue() {
        return 0xff0000ff;
    }

    public int getColor() {
        return 0;
    }

    public int getValueJ() {
        return 0;
    }

    /**
     * Border colour follows isFlagA, so it turns with the light theme answer, not with the content
     * flag.
     */
    public int getValueL() {
        return AppFunctions.getBorderColor(isFlagA());
    }

    /**
     * Follows getPresetColor, as getDefaultColor does, so both change with one override.
     */
    public int getValueP() {
        return getPresetColor();
    }

    public int getPresetColor() {
        return 0;
    }

    /**
     * The stored theme type; the value is written as "themeType" and "theme_type_last".
     */
    public int getValueX() {
        return getThemeType();
    }

    public int getThemeType() {
        return 0;
    }

    public int getSourceType() {
        return 0;
    }

    /**
     * Where the theme's image is read from; a theme without an image has none.
     */
    public Object getLocation(int type) {
        return null;
    }

    public boolean hasBackgroundImage() {
        return false;
    }

    public boolean isDarkTheme() {
        return false;
    }

    public boolean isPureColor() {
        return false;
    }

    public boolean isImageMissing() {
        return false;
    }

    /**
     * Follows isImageMissing unless overridden, so a theme that reports a missing image also asks
     * for the default background.
     */
    public boolean needsDefaultBackground() {
        return isImageMissing();
    }

    public int getPlaceholderColor() {
        // A light theme gets a dark translucent tint and a dark theme a light one; getDividerColor
        // uses the same pair.
        return isLightTheme() ? 0x1a000000 : 0x1affffff;
    }

    public int getDividerColor() {
        return isLightTheme() ? 0x1a000000 : 0x1affffff;
    }

    public int getTextColor() {
        // Text, primary text and getTextColorPrimary all resolve to getSizeA and so move together.
        return getSizeA();
    }

    public int getPrimaryTextColor() {
        return getSizeA();
    }

    public int getSecondaryTextColor() {
        // Secondary text uses the highlight colour of the isFlagA answer.
        return getSizeAWidth();
    }

    public int getRippleColor() {
        return getSizeAOffset();
    }

    /**
     * Pressed state follows getRippleColor, which is the light colour of the isFlagA answer.
     */
    public int getPressedColor() {
        return getRippleColor();
    }

    public int getTextColorPrimary() {
        return getPrimaryTextColor();
    }

    public int getThemeColor() {
        return getColorValue();
    }

    public int getAccentColor() {
        return getColorValue();
    }

    public int getPrimaryColor() {
        return getColor();
    }

    public int getDefaultColor() {
        return getPresetColor();
    }

    public Drawable getBackgroundDrawable() {
        // Each call builds a new ColorDrawable, so callers do not share one drawable's state.
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getToolbarDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getNavigationDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public ColorDrawable getColorDrawable() {
        // Wraps getColor, which is 0 unless overridden.
        return new ColorDrawable(this.getColor());
    }

    /**
     * The default says every theme is usable; ThemeManager.applyTheme reads this to decide on a
     * fallback.
     */
    public boolean isAvailable(Context context) {
        return true;
    }

    public boolean isFlagZ() {
        // Follows isBlackTheme, so a theme turns this flag by overriding that method.
        return isBlackTheme();
    }

    public boolean isBlackTheme() {
        return false;
    }

    /**
     * The flags read the light-or-dark answers that the themes override, so a dark theme turns
     * every colour that follows them.
     */
    public boolean isFlagA() {
        return isLightTheme();
    }

    public boolean isFlagB() {
        return isLightStatusBar();
    }

    public boolean isFlagC() {
        return isLightPopup();
    }

    public boolean isFlagD() {
        return isLightNavigationBar();
    }

    public boolean isFlagE() {
        return isLightContent();
    }

    public boolean isLightTheme() {
        return true;
    }

    public boolean isLight() {
        return isLightTheme();
    }

    public boolean isLightStatusBar() {
        return true;
    }

    public boolean isLightPopup() {
        return true;
    }

    public boolean isLightNavigationBar() {
        return true;
    }

    public boolean isLightContent() {
        return true;
    }

    public Drawable getStatusBarDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public void onIndexSelected(int index) {}

    final public int getSizeA() {
        return AppFunctions.getScrimColor(isFlagA());
    }

    final public int getSizeAOffset() {
        return AppFunctions.getLightColor(isFlagA());
    }

    final public int getSizeAWidth() {
        return AppFunctions.getHighlightColor(isFlagA());
    }

    final public int getSizeB() {
        // Status bar colours read isFlagB and so follow isLightStatusBar, not isLightTheme.
        return AppFunctions.getLightColor(isFlagB());
    }

    final public int getSizeBHeight() {
        return AppFunctions.getScrimColor(isFlagB());
    }

    final public int getSizeBWidth() {
        return AppFunctions.getHighlightColor(isFlagB());
    }

    final public int getSizeC() {
        // Popup colours read isFlagC and follow isLightPopup.
        return AppFunctions.getLightColor(isFlagC());
    }

    final public int getSizeCHeight() {
        return AppFunctions.getScrimColor(isFlagC());
    }

    final public int getSizeCWidth() {
        return AppFunctions.getHighlightColor(isFlagC());
    }

    final public int getSizeD() {
        // Only the scrim colour is derived for the navigation bar flag.
        return AppFunctions.getScrimColor(isFlagD());
    }

    final public int getSizeE() {
        return AppFunctions.getLightColor(isFlagE());
    }

    final public int getSizeEHeight() {
        return AppFunctions.getScrimColor(isFlagE());
    }

    final public int getSizeEWidth() {
        // The content flag also feeds a border colour, apart from the isFlagA border used by
        // getValueL.
        return AppFunctions.getBorderColor(isFlagE());
    }
}
