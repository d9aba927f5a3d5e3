/*
 * Styles dialog views by their string tag, like the other dialog theming class, but takes its
 * colours and dark flag from the passed style rather than the host activity. The background comes
 * from the shared theme provider. After the superclass sets up the view, onViewCreated hands the
 * view tree to DataHelper with this fragment as the handler, which is how apply gets called for
 * tagged views.
 */
package ui.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;

import com.bumptech.glide.AppFunctions;
import com.prisario.base.activity.BActivity;
import com.prisario.music.view.SeekBar;

import app.safelock.ThemeApplier;

import app.ui.dialog.BaseDialogFragment;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;

public class SimpleThemedFragment extends BaseDialogFragment<BActivity> implements ViewActionListener {
    @Override
    public Drawable getContentBackground() {
        // The provider's status bar drawable serves as the dialog content background.
        return DataHelper.getInstance().getOrCreateProvider().getStatusBarDrawable();
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        int borderColor;
        // As in the other dialog theming class, a recognised tag returns true even when the view
        // type does not match, and only unknown tags return false.
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getSizeCHeight());
            }
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getSizeCWidth());
            }
        } else if ("dialogConfirm".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
                view.setBackground(AppUtils.createRoundRectRipple(1000.0F, style.getColorValue(), 654311423));
            }
        } else if ("dialogCancel".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isFlagC() ? -570425344 : -855638017);
                view.setBackground(AppUtils.createRoundRectRipple(1000.0F, style.isFlagC() ? 218103808 : 234881023, AppFunctions.getLightColor(style.isFlagC())));
            }
        } else if ("dialogProgressBar".equals(tag)) {
            if (view instanceof ProgressBar) {
                // The style's getSizeC value is the track colour and the accent is the progress
                // colour, with a height of 2 dp in pixels.
                LayerDrawable drawable = AppUtils.createProgressDrawable(style.getSizeC(), style.getColorValue(), AppUtils.dpToPx(view.getContext(), 2.0F));
                ((ProgressBar) view).setProgressDrawable(drawable);
            } else {
                // The app's own SeekBar type is handled after ProgressBar with an identical
                // drawable. Any other view type is still reported as handled.
                if (!(view instanceof SeekBar)) {
                    return true;
                }

                LayerDrawable drawable = AppUtils.createProgressDrawable(style.getSizeC(), style.getColorValue(), AppUtils.dpToPx(view.getContext(), 2.0F));
                ((SeekBar) view).setProgressDrawable(drawable);
            }
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                // Edit-text styling goes to DataHelper's dispatch, with ThemeApplier as the
                // fallback and the "TAG_DIALOG_EDIT_TEXT" key.
                DataHelper.getInstance().dispatchOrDefault((EditText) view, style, ThemeApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
            }
        } else {
            if (!"dialogSelectBox".equals(tag)) {
                return false;
            }

            if (view instanceof ImageView) {
                borderColor = AppFunctions.getBorderColor(style.isFlagC());
                // The border colour, picked by isFlagC, fills both outer colour slots with the
                // accent in the middle.
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(borderColor, style.getColorValue(), borderColor));
            }
        }

        return true;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass set-up runs first, so the view tree is complete before the theme pass
        // walks it.
        super.onViewCreated(view, savedInstanceState);
        DataHelper.getInstance().traverseWithHandler(view, this);
    }
}
