/*
 * Applies a BaseThemeStyle to views picked out by string tags, through one shared INSTANCE that
 * has no fields. apply handles five tags: toolbar, tab layout, recycler divider, dialog edit text
 * and edit text. For the last four it returns true even when the view is not of the expected type,
 * and it returns false for any other tag. The toolbar case walks the view tree with
 * applyThemeToChildren. That walk sends tagged children back into apply and gives untagged image
 * buttons, image views, menu items and text views a circular ripple and the theme's tint.
 */
package app.safelock;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import androidx.core.graphics.ColorUtils;
import app.decoration.SpaceItemDecoration;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeApplier implements ViewActionListener {
    public static final ThemeApplier INSTANCE = new ThemeApplier();

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            // The view is cast without a check, so the toolbar tag must be on a ViewGroup.
            this.applyThemeToChildren((ViewGroup) view, style);
            return true;
        }
        if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                final int textColor = style.getColorValue();
                // Unselected tabs use getSizeEHeight; selected tabs and the indicator use
                // getColorValue.
                tabLayout.setTabTextColors(style.getSizeEHeight(), textColor);
                tabLayout.setSelectedTabIndicatorColor(textColor);
                // The TabLayout's first child is taken as the tab strip. Each tab in it gets its
                // own new state drawable built from getSizeAOffset.
                View group = tabLayout.getChildAt(0);
                if (group instanceof ViewGroup) {
                    ViewGroup tabStrip = (ViewGroup) group;
                    for(int i=0;i<tabStrip.getChildCount();i++){
                        View tab = tabStrip.getChildAt(i);
                        tab.setBackground(AppUtils.createColorStateDrawable(style.getSizeAOffset()));
                    }
                }
            }
            return true;
        }
        if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                // The decoration from an earlier call is kept as a view tag and removed first, so
                // repeated theming never stacks dividers.
                RecyclerView.ItemDecoration tag2 = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
                if (tag2 != null) {
                    recyclerView.removeItemDecoration(tag2);
                }
                SpaceItemDecoration divider = null;
                // Only grid layouts get a 2 dp spacing decoration. For other layouts the tag is
                // reset to null and no decoration remains.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    divider = new SpaceItemDecoration(AppUtils.dpToPx(recyclerView.getContext(), 2.0f));
                }
                if (divider != null) {
                    recyclerView.addItemDecoration(divider);
                }
                recyclerView.setTag(R.id.id_recycler_divider, divider);
                return true;
            }
            return true;
        }
        if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                AppUtils.setTextAndHintColors(editText, style.getSizeCHeight(), style.getColorValue());
                return true;
            }
            return true;
        }
        // Any tag other than the five handled ones returns false.
        if (!"TAG_EDIT_TEXT".equals(tag)) {
            return false;
        }
        if (view instanceof EditText) {
            EditText editText2 = (EditText) view;
            editText2.setTextColor(style.getSizeEHeight());
            // The hint uses the scrim colour for isFlagA at alpha 128 of 255, about half. The
            // selection highlight uses the theme colour at alpha 77, about 30 percent.
            editText2.setHintTextColor(ColorUtils.setAlphaComponent(com.bumptech.glide.AppFunctions.getScrimColor(style.isFlagA()), 128));
            editText2.setHighlightColor(ColorUtils.setAlphaComponent(style.getColorValue(), 77));
        }
        return true;
    }

    public final void applyThemeToChildren(ViewGroup parent, BaseThemeStyle theme) {
        // Read once per group; each recursive call reads it again.
        final int rippleColor = theme.getSizeE();
        // Walks the toolbar depth-first. A child that carries a tag is themed through
        // applyTheme, and the walk then moves on to the next child.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.getTag() != null) {
                this.apply(theme, child.getTag(), child);
                continue;
            }
            if (child instanceof AppCompatImageButton) {
                child.setBackground(AppUtils.createCircleRipple(0, rippleColor));
                ((AppCompatImageButton) child).setColorFilter(new LightingColorFilter(theme.getSizeEHeight(), 1));
            } else if (child instanceof AppCompatImageView) {
                child.setBackground(AppUtils.createCircleRipple(0, rippleColor));
                ((AppCompatImageView) child).setColorFilter(new LightingColorFilter(theme.getSizeEHeight(), 1));
            } else if (child instanceof ActionMenuItemView) {
                child.setBackground(AppUtils.createCircleRipple(0, rippleColor));
                ActionMenuItemView itemView = (ActionMenuItemView) child;
                itemView.setTextColor(theme.getSizeEHeight());
                Drawable drawable = itemView.getCompoundDrawables()[0];
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(theme.getSizeEHeight(), 1));
                    // Only the start drawable is tinted and set back; the other three compound
                    // drawables are set to null.
                    itemView.setCompoundDrawables(drawable, null, null, null);
                }
            } else if (child instanceof AppCompatTextView) {
                child.setBackground(AppUtils.createCircleRipple(0, rippleColor));
                ((AppCompatTextView) child).setTextColor(theme.getSizeEHeight());
            }
            // Untagged groups are walked recursively, so buttons nested in an inner layout of the
            // toolbar are themed too.
            if (child instanceof ViewGroup) {
                this.applyThemeToChildren((ViewGroup) child, theme);
            }
        }
    }
}
