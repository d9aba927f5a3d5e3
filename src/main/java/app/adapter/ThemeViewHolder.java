/*
 * Shows one theme tile in a style list. bindItem loads the theme's preview into the tile, and
 * updateState compares the bound item with the shared selection held in listener.data to decide
 * whether the tinted check mark is shown. Both item and listener come from BaseItemViewHolder. A
 * long press opens a skin menu, but only for themes whose source type is 3.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.dialog.SkinMenuDialog;
import app.util3.AppHelper;
import app.theme.CustomTheme;
import app.util.AppUtils;
import app.util.Registry;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.DarkTheme;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeViewHolder extends BaseItemViewHolder implements View.OnLongClickListener {
    public final ImageView themeImage, themeCheck;
    public final View themeCheckLayout;
    public final BaseActivity activity;

    public ThemeViewHolder(StyleAdapter styleAdapter, View view) {
        super(styleAdapter, view);
        themeImage = view.findViewById(R.id.theme_image);
        themeCheck = view.findViewById(R.id.theme_check);
        themeCheckLayout = view.findViewById(R.id.theme_check_layout);
        themeImage.setOnLongClickListener(this);
        themeImage.setOnClickListener(this);
        // The view's context is cast to BaseActivity, so the tile must be inflated with an
        // activity of that type or this line throws ClassCastException. The activity is kept so
        // that onLongClick can reach its fragment manager.
        activity = (BaseActivity) view.getContext();
        // The tile gets rounded corners with an 8dp radius, converted to pixels for the current
        // screen density.
        com.bumptech.glide.AppFunctions.setRoundedOutline(view, AppUtils.dpToPx(activity, 8.0f));
    }

    @Override
    public final void updateState() {
        CustomTheme customTheme = (CustomTheme) listener.data;
        View view = themeCheckLayout;
        // the check mark is shown only on the selected theme, never for the dark theme
        if (customTheme != null && customTheme instanceof DarkTheme || !AppUtils.objectEquals(item, customTheme)) {
            AppUtils.setVisibleOrGone(view, true);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The check mark is tinted with the tile's own theme color, so it matches the theme it
        // marks.
        ColorStateList list = ColorStateList.valueOf(((CustomTheme) item).getColorValue());
        ImageViewCompat.setImageTintList(themeCheck, list);
    }

    @Override
    public final void bindItem(Object object) {
        // For a CustomTheme the argument is ignored. The result is the url, with "/android_asset/"
        // added in front for skin themes (source type 2).
        Object locationObj = ((CustomTheme) object).getLocation(0);
        ImageView imageView = themeImage;
        if (locationObj instanceof Drawable) {
            Drawable drawable = (Drawable) locationObj;
            AppHelper.loadImageDrawable(imageView, drawable);
        } else if (locationObj instanceof Integer) {
            AppHelper.loadImageResource(imageView, (Integer) locationObj);
        } else {
            // Any location that is neither a Drawable nor an Integer is loaded as a path string,
            // with default_pic_v as the fallback picture. A null location throws here when
            // toString is called.
            com.bumptech.glide.StaticHelpers.loadArtwork(imageView, locationObj.toString(), R.drawable.default_pic_v, false);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Source type 3 covers urls that start with neither "skin" nor "http", which means local
        // files. For other themes this returns false, so the long press is not consumed.
        if ((((CustomTheme) item).getSourceType() == 3)) {
            CustomTheme customTheme = (CustomTheme) item;
            SkinMenuDialog musicMenuDialog = new SkinMenuDialog();
            // The long-pressed theme is registered under the key "colorTheme" before the menu is
            // shown.
            Registry.register(customTheme, "colorTheme");
            musicMenuDialog.show(activity.getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

}
