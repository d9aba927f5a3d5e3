/*
 * Styles dialog views by their string tag, with the dialog's dark or light flag picking the
 * colours. Inside VideoPlayActivity the dialog always uses the light palette and a fixed
 * translucent background. Elsewhere the flag comes from the shared theme provider. The accent
 * colour for confirm buttons, progress and selection comes from the style passed in.
 */
package ui.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.dialog4.ThemedDialog;

public abstract class DialogThemedFragment extends ThemedDialog {
    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Assigned only in the dialogSelectBox branch.
        int borderColor;
        // Each recognised tag returns true even when the view type does not match, so the caller
        // treats the tag as handled. Only unknown tags return false.
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(AppFunctions.getScrimColor(this.isDarkTheme()));
            } else {
                // A dialogTitle view that is neither a TextView nor an ImageView is left unstyled
                // but still reported as handled.
                if (!(view instanceof ImageView)) {
                    return true;
                }

                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(AppFunctions.getScrimColor(this.isDarkTheme())));
            }
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(AppFunctions.getHighlightColor(this.isDarkTheme()));
            }
        } else if ("dialogConfirm".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
                // The confirm button's ripple background is filled with the style's accent colour.
                view.setBackground(AppUtils.createRoundRectRipple(1000.0F, style.getColorValue(), 654311423));
            }
        } else if ("dialogCancel".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(this.isDarkTheme() ? -570425344 : -855638017);
                // The cancel button's text colour, background fill and ripple colour all switch on
                // isDarkTheme.
                view.setBackground(AppUtils.createRoundRectRipple(1000.0F, this.isDarkTheme() ? 218103808 : 234881023, AppFunctions.getLightColor(this.isDarkTheme())));
            }
        } else if ("dialogProgressBar".equals(tag)) {
            if (view instanceof ProgressBar) {
                // The track colour follows the theme and the progress colour is the accent, with a
                // height of 2 dp converted to pixels for this view's context.
                LayerDrawable drawable = AppUtils.createProgressDrawable(AppFunctions.getLightColor(this.isDarkTheme()), style.getColorValue(), AppUtils.dpToPx(view.getContext(), 2.0F));
                ((ProgressBar) view).setProgressDrawable(drawable);
            } else {
                // ProgressBar is checked first; the app's own SeekBar type gets the same drawable
                // through its own setter.
                if (!(view instanceof SeekBar)) {
                    return true;
                }

                LayerDrawable drawable = AppUtils.createProgressDrawable(AppFunctions.getLightColor(this.isDarkTheme()), style.getColorValue(), AppUtils.dpToPx(view.getContext(), 2.0F));
                ((SeekBar) view).setProgressDrawable(drawable);
            }
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                // The text and hint colours come from the theme scrim colour and the accent.
                AppUtils.setTextAndHintColors((EditText) view, AppFunctions.getScrimColor(this.isDarkTheme()), style.getColorValue());
            }
        } else {
            if (!"dialogSelectBox".equals(tag)) {
                return false;
            }

            if (view instanceof ImageView) {
                borderColor = AppFunctions.getBorderColor(this.isDarkTheme());
                // The theme border colour fills both outer colour slots, with the accent in the
                // middle slot.
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(borderColor, style.getColorValue(), borderColor));
            }
        }

        return true;
    }

    @Override
    public final Drawable getContentBackground() {
        // Video playback dialogs get a fixed background instead of the inherited one.
        if (this.activity instanceof VideoPlayActivity) {
            return new ColorDrawable(-653061357);
        }
        return super.getContentBackground();
    }

    public final boolean isDarkTheme() {
        // Kept in step with getContentBackground, so the video player's fixed background always
        // pairs with the light palette.
        if (this.activity instanceof VideoPlayActivity){
            return false;
        }
        // Outside the video player, the dark flag is the shared provider's flagB.
        return DataHelper.getInstance().getOrCreateProvider().isFlagB();
    }
}
