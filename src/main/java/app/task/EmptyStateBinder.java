/*
 * Applies theme colours to tagged views in empty-list states and selection boxes. The mode given
 * at construction decides which tags apply() recognises. apply() returns true when the tag belongs
 * to its mode, and false otherwise so other handling can take over.
 */
package app.task;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;
import app.util3.AppHelper;

public final class EmptyStateBinder implements ViewActionListener {
    /**
     * Mode 0 handles emptyButton and empty_image. Every other value handles only selectBox.
     */
    public final int mode;

    public EmptyStateBinder(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean apply(BaseThemeStyle t, Object tag, View view) {
        switch (mode) {
            case 0: {
                if ("emptyButton".equals(tag)) {
                    TextView textView = (TextView) view;
                    // The text and its compound drawables get the same theme colour, so the icon
                    // and the label match.
                    textView.setTextColor(t.getColorValue());
                    AppHelper.setCompoundDrawableTint(textView, ColorStateList.valueOf(t.getColorValue()));
                    // The background is a stroked ripple built from 100dp and 1dp sizes converted
                    // for this view's context. The stroke colour constant is picked by
                    // isLightTheme, and the ripple colour comes from the theme.
                    view.setBackground(AppUtils.createStrokedRipple(AppUtils.dpToPx(view.getContext(), 100.0F), AppUtils.dpToPx(view.getContext(), 1.0F), t.isLightTheme() ? 0x1a000000 : 0x33ffffff, 0, t.getRippleColor()));
                    return true;
                }
                if ("empty_image".equals(tag)) {
                    ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(t.isLightTheme() ? 0x33000000 : 0x80ffffff));
                    return true;
                }
                return false;
            }
            default: {
                if ("selectBox".equals(tag)) {
                    // selectBox returns true even when the view is not an ImageView, so the tag
                    // counts as handled without any tint being applied.
                    if (view instanceof ImageView) {
                        int border = com.bumptech.glide.AppFunctions.getBorderColor(t.isLightTheme());
                        ImageViewCompat.setImageTintList(((ImageView) view), AppUtils.createSelectColorStates(border, t.getColorValue(), border));
                    }
                    return true;
                }
                return false;
            }
        }
    }
}
