/*
 * Settings for a material-style dialog: a title, a message, an optional custom view and negative
 * and positive buttons, which ViewDialog applies to an inflated layout. create() gives each of
 * these a default and then applies one of DialogConfig's two presets. hashCode folds the texts,
 * colors, custom view and margins onto the identity hash.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class MaterialDialogConfig extends DialogConfig {

    public String title;
    public Typeface titleTypeface;
    public int titleSize;
    public int titleColor;

    public String message;
    public float messageSize;
    public int messageColor;
    public float lineSpacing;

    public String negativeText;
    public int negativeColor;
    public Drawable negativeBackground;

    public int neutralColor;

    public String positiveText;
    public int positiveColor;
    public Drawable positiveBackground;

    public float buttonSize;
    public Typeface buttonTypeface;

    public View customView;
    public int customMarginLeft;
    public int customMarginRight;
    public int customMarginBottom;

    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * Sizes and top padding are converted to pixels here, so ViewDialog sets them with
     * COMPLEX_UNIT_PX and they are not scaled twice. dimBackground is passed to applyStyle as
     * forceBottomSheet: true yields a full-screen bottom sheet, and false a centered dialog at
     * width -10. applyStyle runs last and sets background, height, width and theme, so changes to
     * those belong after create() returns.
     */
    public static MaterialDialogConfig create(Context context, boolean dimBackground) {
        final MaterialDialogConfig config = new MaterialDialogConfig();
        config.uppercaseButtons = true;
        config.layoutRes = R.layout.common_material_dialog_layout;
        config.paddingTop = AppUtils.dpToPx(context, 24f);
        config.titleSize = AppUtils.spToPx(context, 20f);
        config.messageSize = AppUtils.spToPx(context, 16f);
        config.buttonSize = AppUtils.spToPx(context, 14f);
        config.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        config.buttonTypeface = Typeface.DEFAULT_BOLD;
        config.messageColor = 0xFF666666;
        config.negativeBackground = AppUtils.createColorStateDrawable(0x1A1A9EF1);
        config.negativeColor = 0xFF1A9EF1;
        AppUtils.createColorStateDrawable(0x1A1A9EF1);
        config.neutralColor = 0xFF1A9EF1;
        config.positiveBackground = AppUtils.createColorStateDrawable(0x1A1A9EF1);
        config.positiveColor = 0xFF1A9EF1;
        config.titleColor = Color.BLACK;
        config.lineSpacing = 1.2f;

        // The same 24 dp margin goes on three sides of a custom view; ViewDialog always sets its
        // top margin to 0.
        final int margin = AppUtils.dpToPx(context, 24f);
        config.customMarginLeft = margin;
        config.customMarginRight = margin;
        config.customMarginBottom = margin;

        config.applyStyle(dimBackground);
        return config;
    }

    /**
     * super.hashCode() is Object's identity hash, since DialogConfig does not override it, so
     * configs with equal fields still usually differ. DialogConfig.getKey reaches this hash
     * through Object.toString(), which embeds hashCode().
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (message == null ? 0 : message.hashCode());
        result = 31 * result + messageColor;
        result = 31 * result + (negativeText == null ? 0 : negativeText.hashCode());
        result = 31 * result;
        result = 31 * result + (customView == null ? 0 : customView.hashCode());
        result = 31 * result + negativeColor;
        result = 31 * result + neutralColor;
        result = 31 * result + (positiveText == null ? 0 : positiveText.hashCode());
        result = 31 * result + positiveColor;
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + titleColor;
        result = 31 * result;
        result = 31 * result + customMarginBottom;
        result = 31 * result + customMarginLeft;
        result = 31 * result + customMarginRight;
        return result;
    }
}
