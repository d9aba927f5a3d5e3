package app.lyric;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.constraintlayout.widget.StatusValue;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityThemeSelect;

import app.adapter.DataListener;
import app.adapter.ThemePagerAdapter;
import app.dispatch2.ConstraintSetListener;
import app.skin.ThemeCatalog;
import app.util.Registry;

import java.util.ArrayList;

/**
 * The theme screen's callbacks: kind 0 takes the loaded theme catalogue (the colour grid and the
 * pager's groups); kinds 1 and 2 take a tap on a colour theme or on a group's theme, which opens
 * the swipeable preview (ActivityThemeSelect) to download and apply it. The add cell of a group
 * (a null theme) picks an image, which the screen then opens in the image editor as a custom
 * theme.
 */
public final class ThemeTabListener implements ConstraintSetListener, DataListener {
    public final ActivityTheme activity;
    public final int kind;

    public ThemeTabListener(ActivityTheme activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(StatusValue result) {
        // d 1 is a loaded catalogue in f; a failed load leaves the lists as they are.
        if (result.d != 1 || activity.isFinishing()) {
            return;
        }
        ThemeCatalog catalog = (ThemeCatalog) result.f;
        activity.colorAdapter.setItems(catalog.colors);
        ThemePagerAdapter pagerAdapter = activity.pagerAdapter;
        pagerAdapter.categories = catalog.groups;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item == null) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            return;
        }
        // The preview swipes through every theme of the screen, from the one tapped.
        ArrayList themes = activity.collectThemes();
        Registry.register(themes, "KEY_THEME_LIST");
        activity.startActivity(new Intent(activity, ActivityThemeSelect.class)
                .putExtra("KEY_SELECT_INDEX", Math.max(0, themes.indexOf(item))));
    }
}
