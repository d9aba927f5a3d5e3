/*
 * Base for dialogs styled from the current theme by view tag. Once the view exists it hands the
 * tree to DataHelper.traverseWithHandler with itself as the ViewActionListener; apply matches a
 * view's tag against fixed names and sets text colors, tints, dividers and ripple backgrounds from
 * the BaseThemeStyle. The other overrides fix the dialog frame: background drawable from the theme
 * provider, half dimming, a centered animation style, and full screen only when the activity is.
 */
package app.dialog4;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity> implements
        ViewActionListener {
    @Override
    public boolean apply(BaseThemeStyle baseThemesStyle, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemesStyle.getSizeCHeight());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemesStyle.getSizeCHeight()));
            } else {
                return true;
            }
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemesStyle.getSizeCWidth());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemesStyle.getSizeCWidth()));
            } else {
                return true;
            }
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemesStyle.getColorValue());
                // Buttons get the accent text color and a rectangular ripple built from getSizeC.
                view.setBackground(AppUtils.createRectRipple(baseThemesStyle.getSizeC()));
            } else {
                return true;
            }
        } else if ("dialogConfirm".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
                // Confirm buttons use a rounded ripple with the fixed radius 1000, filled with the
                // accent color.
                view.setBackground(AppUtils.createRoundRectRipple(1000.0f, baseThemesStyle.getColorValue(), 654311423));
            } else {
                return true;
            }
        } else if ("dialogCancel".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemesStyle.isFlagC() ? -570425344 : -855638017);
                view.setBackground(AppUtils.createRoundRectRipple(1000.0f, baseThemesStyle.isFlagC() ? 218103808 : 234881023, com.bumptech.glide.AppFunctions.getLightColor(baseThemesStyle.isFlagC())));
            } else {
                return true;
            }
        } else if ("dialogItemBackground".equals(tag)) {
            // No type check here: any view tagged this way gets the ripple background.
            view.setBackground(AppUtils.createRectRipple(baseThemesStyle.getSizeC()));
        } else if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemesStyle.getSizeCHeight());
                view.setBackground(AppUtils.createRectRipple(baseThemesStyle.getSizeC()));
            } else {
                return true;
            }
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(baseThemesStyle.getSizeCWidth(), baseThemesStyle.getColorValue()));
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view;
                appCompatCheckBox.setTextColor(baseThemesStyle.getSizeCWidth());
                // ColorStateList takes the first matching state set, so the checked-and-enabled
                // entry must stay ahead of the stateEmpty fallback.
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(appCompatCheckBox, new ColorStateList(new int[][]{AppUtils.stateCheckedEnabled, AppUtils.stateEmpty}, new int[]{baseThemesStyle.getColorValue(), baseThemesStyle.getSizeCWidth()}));
            } else {
                return true;
            }
        } else if ("dialogDividerColor".equals(tag)) {
            // ListViews take the color as their divider; any other view takes it as its
            // background.
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                listView.setDivider(new ColorDrawable(baseThemesStyle.isFlagC() ? 218103808 : 234881023));
            } else {
                view.setBackgroundColor(baseThemesStyle.isFlagC() ? 218103808 : 234881023);
            }
        } else if ("dialogEditText".equals(tag)) {
            // The view is cast without a check, so a non-EditText view with this tag throws
            // ClassCastException.
            AppUtils.setTextAndHintColors((EditText) view, baseThemesStyle.getSizeCHeight(), baseThemesStyle.getColorValue());
        } else if ("dialogSeekBar".equals(tag)) {
            // Views other than SeekBar are left alone, yet the tag still counts as handled.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setThumbColor(baseThemesStyle.getColorValue());
                ((SeekBar) view).setProgressDrawable(AppUtils.createProgressDrawable(baseThemesStyle.getRippleColor(), baseThemesStyle.getColorValue(), 4));
            }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public final Drawable getContentBackground() {
        // Read from the theme provider on every call, so it follows the active theme.
        return DataHelper.getInstance().getOrCreateProvider().getNavigationDrawable();
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.CenterDialogAnim;
    }

    @Override
    public boolean isFullScreen() {
        return ((BaseActivity) this.activity).isFullScreen();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DataHelper.getInstance().traverseWithHandler(view, this);
    }
}
