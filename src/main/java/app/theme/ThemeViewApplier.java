/*
 * Applies a theme style to one view, choosing the change by the view's tag and then by the view's
 * runtime class. The type set at construction picks one of two tag sets: type 0 handles the TAG_
 * constants and returns false for any other tag, while every other type handles camel-case tags
 * such as toolbar or themeColor and returns true whether or not anything matched. Colors and
 * drawables come from BaseThemeStyle getters and AppUtils helpers, and isFlagA switches several
 * colors between black-based and white-based values.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import androidx.core.graphics.drawable.DrawableCompat;
import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import androidx.core.graphics.ColorUtils;
import app.indexbar.IndexThumb;
import app.indexbar.LetterIndexOverlay;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeViewApplier implements ViewActionListener {
    /**
     * Shared instance with type 0, so it uses the TAG_ constant branch.
     */
    public static final ThemeViewApplier TITTLE_BAR = new ThemeViewApplier(0);

    /**
     * Zero selects the TAG_ tags; any other value selects the camel-case tags of the default
     * branch.
     */
    public final int type;

    public ThemeViewApplier(int i) {
        type = i;
    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        switch (type) {
            case 0:
                // In this branch a matching tag on a view of the wrong class changes nothing yet
                // still returns true; only an unlisted tag reaches the false return.
                if ("TAG_FLOATING_BUTTON".equals(tag)) {
                    if (view instanceof CustomFloatingActionButton) {
                        ((CustomFloatingActionButton) view).setNormalColor(style.getColorValue());
                    }
                } else if ("TAG_RECYCLER_LOCATION".equals(tag)) {
                    if (view instanceof RecyclerLocationView) {
                        ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(style.getColorValue(), 1));
                    }
                } else if ("TAG_TAB_LAYOUT".equals(tag)) {
                    if (view instanceof TabLayout) {
                        TabLayout tabLayout = (TabLayout) view;
                        // Unselected tab text uses getValueL and the selected tab's text getSizeA,
                        // while the indicator line takes the theme color.
                        tabLayout.setTabTextColors(style.getValueL(), style.getSizeA());
                        tabLayout.setSelectedTabIndicatorColor(style.getColorValue());
                        // The first child of a TabLayout holds the tab views; each tab gets a
                        // freshly built background, since one Drawable instance shared by several
                        // views would share a single set of bounds and state.
                        View child = tabLayout.getChildAt(0);
                        if (child instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) child;
                            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                                viewGroup.getChildAt(i).setBackground(AppUtils.createColorStateDrawable(style.getSizeAOffset()));
                            }
                        }
                    }
                } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
                    // Handled, nothing to apply
                } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
                    if (view instanceof EditText) {
                        AppUtils.setTextAndHintColors((EditText) view, style.getSizeCHeight(), style.getColorValue());
                    }
                } else if ("TAG_EDIT_TEXT".equals(tag)) {
                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        editText.setTextColor(com.bumptech.glide.AppFunctions.getScrimColor(style.isFlagA()));
                        // The hint reuses the scrim text color at alpha 128, about half opacity,
                        // and the selection highlight below uses the theme color at alpha 77,
                        // about 30 percent.
                        editText.setHintTextColor(ColorUtils.setAlphaComponent(com.bumptech.glide.AppFunctions.getScrimColor(style.isFlagA()), 128));
                        editText.setHighlightColor(ColorUtils.setAlphaComponent(style.getColorValue(), 77));
                    }
                } else {
                    return false;
                }
                return true;
            default:
                // Every type other than zero lands here, and this branch returns true for any tag,
                // matched or not.
                if ("activityBackgroundColor".equals(tag)) {
                    view.setBackground(style.getBackgroundDrawable());
                } else if ("toolbar".equals(tag)) {
                    // The view is cast without a check, so a non-Toolbar view tagged toolbar
                    // throws ClassCastException.
                    app.util2.AppUtils.applyToolbarTheme((Toolbar) view, style, true);
                } else if ("titleBackgroundColor".equals(tag)) {
                    // The edit layout always gets the title color; other views get it only when
                    // their context is one of the three listed activities, and a context that
                    // merely wraps one of them fails those checks and gets a transparent
                    // background.
                    if (view.getId() == R.id.music_edit_layout) {
                        view.setBackground(style.getColorDrawable());
                    } else {
                        Context context = view.getContext();
                        if ((context instanceof MainActivity) || (context instanceof ActivityWidget) || (context instanceof ActivitySleep)) {
                            view.setBackground(style.getColorDrawable());
                        } else {
                            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        }
                    }
                } else if ("imageButton".equals(tag)) {
                    // The ripple background is set on every view with this tag; only ImageViews
                    // also get their image tinted.
                    view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, style.getSizeAOffset()));
                    if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getSizeA()));
                    }
                } else if ("itemTextColor".equals(tag)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.getSizeA());
                    } else if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getSizeA()));
                        // Only clickable images get a ripple background; other images keep the one
                        // they have.
                        if (view.isClickable()) view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, style.getSizeAOffset()));
                    }
                } else if ("itemTextExtraColor".equals(tag)) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setTextColor(style.getSizeAWidth());
                        // Compound drawables take the same color as the text so icons beside it
                        // match.
                        AppHelper.setCompoundDrawableTint(textView, ColorStateList.valueOf(style.getSizeAWidth()));
                    } else if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getSizeAWidth()));
                    }
                } else if ("itemTextDisableColor".equals(tag)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.getValueL());
                    } else if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getValueL()));
                    }
                } else if ("itemTextMenuColor".equals(tag)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.getSizeAWidth());
                    } else if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getSizeAWidth()));
                    }
                } else if ("itemImageBackgroundColor".equals(tag)) {
                    view.setBackgroundColor(style.getValueJ());
                } else if ("itemBackground".equals(tag)) {
                    view.setBackground(AppUtils.createRectRipple(style.getSizeAOffset()));
                } else if ("recyclerIndexBar".equals(tag)) {
                    if (view instanceof RecyclerIndexBar) {
                        // Both colors depend on isFlagA: the background is black or white at alpha
                        // 0x0d, about 5 percent, and the letters black at 0x66, 40 percent, or
                        // white at 0x8a, about 54 percent.
                        int backgroundColor = style.isFlagA() ? 0x0d000000 : 0x0dffffff;
                        int letterColor = style.isFlagA() ? 0x66000000 : 0x8affffff;
                        RecyclerIndexBar recyclerIndexBar = (RecyclerIndexBar) view;
                        int colorValue = style.getColorValue();
                        LetterIndexOverlay textIndexer = recyclerIndexBar.letterIndexer;
                        DrawableCompat.setTint(textIndexer.background, backgroundColor);
                        textIndexer.textColor = AppUtils.createCheckedColorStates(letterColor, colorValue);
                        IndexThumb indexThumb = recyclerIndexBar.fastScroll;
                        DrawableCompat.setTint(indexThumb.trackDrawable, backgroundColor);
                        // setAlphaComponent replaces only the alpha, so in the white case
                        // 0x0dffffff becomes 0x4dffffff, white at about 30 percent, which makes
                        // the thumb stronger than the 5 percent track; the theme color is the
                        // second state color.
                        int thumbColor = ColorUtils.setAlphaComponent(backgroundColor, 77);
                        DrawableCompat.setTintList(indexThumb.thumbDrawable, AppUtils.createPressedColorStates(thumbColor, colorValue));
                    }
                } else if ("recyclerDividerColor".equals(tag)) {
                    // Divider views are made transparent whatever the style holds.
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else if ("themeColor".equals(tag)) {
                    // Order matters: RecyclerLocationView is handled as an ImageView below, so it
                    // is tested before the plain ImageView case, which would otherwise catch it
                    // and skip the background tint.
                    if (view instanceof CustomFloatingActionButton) {
                        ((CustomFloatingActionButton) view).setNormalColor(style.getColorValue());
                    } else if (view instanceof RecyclerLocationView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getColorValue()));
                        Drawable background = view.getBackground();
                        if (background != null) {
                            // The existing background is tinted with getValueJ and set again;
                            // views without a background only get the image tint.
                            DrawableCompat.setTint(background, style.getValueJ());
                            view.setBackground(background);
                        }
                    } else if (view instanceof PlayStateView) {
                        ((PlayStateView) view).setColor(style.getColorValue());
                    } else if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getColorValue()));
                    } else if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.getColorValue());
                    }
                } else if ("selectBox".equals(tag)) {
                    if (view instanceof ImageView) {
                        // The select box gets a three-color tint list built from a dim color, the
                        // theme color and a mid color, the first and last chosen by isFlagA.
                        ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(style.isFlagA()), style.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(style.isFlagA())));
                    }
                } else if ("settingAppWall".equals(tag)) {
                    if (view instanceof AppWallAnimLayout) {
                        AppWallAnimLayout appWallAnimLayout = (AppWallAnimLayout) view;
                        for (int i = 0; i < appWallAnimLayout.getChildCount(); i++) {
                            // Each child is searched for the setting_appwall_ad image; children
                            // without one are skipped.
                            ImageView imageView = appWallAnimLayout.getChildAt(i).findViewById(R.id.setting_appwall_ad);
                            if (imageView != null)
                                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(style.getSizeA()));
                        }
                    }
                } else if ("titleColor".equals(tag)) {
                    // The title color falls back by class: text color for TextViews, a color
                    // filter for ImageViews, and a background color for any other view.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.getSizeEHeight());
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setColorFilter(style.getSizeEHeight());
                    } else {
                        view.setBackgroundColor(style.getSizeEHeight());
                    }
                } else if ("loadingProgressBar".equals(tag) && (view instanceof ProgressBar)) {
                    Drawable indeterminateDrawable = ((ProgressBar) view).getIndeterminateDrawable();
                    // A bar without an indeterminate drawable is left alone; otherwise it is
                    // tinted black when isFlagA is set and white when not.
                    if (indeterminateDrawable != null)
                        DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(style.isFlagA() ? Color.BLACK : Color.WHITE));
                }
                return true;
        }
    }
}
