/*
 * Themes standard dialog parts by view tag and gives the sheet rounded top corners. apply maps
 * each known tag to colors from BaseThemeStyle: titles, messages, buttons, items, select boxes,
 * dividers and edit texts. Unknown tags return false. A known tag whose view type matches no
 * branch still reaches the final return true, so it counts as handled without any change.
 */
package app.dialog4;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import java.util.Arrays;

public abstract class ThemedDialog extends BaseMusicDialog {

    // Only the top corners are rounded.
    @Override
    public float[] getCornerRadii() {
        // Eight values, an x and y radius for each of four corners; only the first four, the first
        // two corners, get the radius and the rest stay 0.
        float[] radii = new float[8];
        // 16 dp in pixels, for example 48 px at density 3.
        float radius = AppUtils.dpToPx(this.activity, 16.0f);
        Arrays.fill(radii, 0, 4, radius);
        return radii;
    }

    @Override
    public boolean apply(
            BaseThemeStyle baseThemeStyle,
            Object tag,
            View view) {
        if ("dialogTitle".equals(tag)) {
            // Titles use getSizeBHeight for both text and image tint, while messages below use
            // getSizeBWidth.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getSizeBHeight());
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        ColorStateList.valueOf(baseThemeStyle.getSizeBHeight()));
                return true;
            }
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getSizeBWidth());
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        ColorStateList.valueOf(baseThemeStyle.getSizeBWidth()));
                return true;
            }
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getColorValue());
                // Buttons get the accent getColorValue text plus the same ripple background as
                // items.
                view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeB()));
                return true;
            }
        }else if("dialogItemBackground".equals(tag)){
            view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeB()));
            return true;
        }else if("dialogItem".equals(tag)){
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getSizeBHeight());
                view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeB()));
                return true;
            }
        }else if ("dialogSelectBox".equals(tag)) {
            // Image select boxes get a checked-state tint list built from the border color and the
            // accent color.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        AppUtils.createCheckedColorStates(
                                com.bumptech.glide.AppFunctions.getBorderColor(baseThemeStyle.isFlagB()),
                                baseThemeStyle.getColorValue()));
                return true;
            } else if (view instanceof AppCompatCheckBox) {
                int sizeBHeight = baseThemeStyle.getSizeBHeight();
                int borderColor = com.bumptech.glide.AppFunctions.getBorderColor(baseThemeStyle.isFlagB());
                // Colors pair by index with the states below: disabled gives the border color,
                // checked and enabled gives the accent, and enabled gives getSizeBHeight.
                // ColorStateList takes the first matching entry, so checked-and-enabled must come
                // before plain enabled.
                int[] colors = {borderColor, baseThemeStyle.getColorValue(), sizeBHeight};
                int[][] states = {AppUtils.stateDisabled, AppUtils.stateCheckedEnabled, AppUtils.stateEnabled};
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, new ColorStateList(states, colors));
                return true;
            }
        } else if ("dialogDividerColor".equals(tag)) {
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                // One of two fixed colors chosen by isFlagB; a ListView gets it as its divider
                // drawable, and any other view gets it as its background color.
                listView.setDivider(new ColorDrawable(baseThemeStyle.isFlagB() ? 218103808 : 234881023));
                return true;
            } else {
                view.setBackgroundColor(baseThemeStyle.isFlagB() ? 218103808 : 234881023);
                return true;
            }
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(baseThemeStyle.getSizeBHeight());
                editText.setHintTextColor(baseThemeStyle.getSizeBWidth());
                // Alpha 77 of 255 makes the selection highlight the accent color at about 30 %
                // opacity.
                editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(baseThemeStyle.getColorValue(), 77));
                Drawable background = editText.getBackground();
                // With no background drawable there is nothing to tint; the method then falls
                // through to the final return true.
                if (background != null) {
                    int borderColor = com.bumptech.glide.AppFunctions.getBorderColor(baseThemeStyle.isFlagB());
                    int[] colors = {baseThemeStyle.getColorValue(), borderColor};
                    // Focused and enabled must come first so it wins over plain enabled when both
                    // match.
                    int[][] states = {AppUtils.stateFocusedEnabled, AppUtils.stateEnabled};
                    androidx.core.graphics.drawable.DrawableCompat.setTintList(
                            background,
                            new ColorStateList(states, colors));
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
