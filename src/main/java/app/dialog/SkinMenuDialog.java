/*
 * Shows a small menu for one theme on the theme screen, offering deletion. The theme passes
 * through Registry under colorTheme: createContentView takes it, onSaveInstanceState puts it back,
 * and onResume clears the key. Deleting removes the theme from every All page in the host
 * ActivityTheme and falls back to the default if it was selected. When the pager has a click
 * listener, it also drops the theme from the stored custom list and resets the current or dark
 * theme settings that still use it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ThemePageHolder;
import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialog;
import app.dispatch2.PreferenceHelper;
import app.event.progress.BackgroundTask;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.skin.ThemeGroup;
import app.task.TaskDispatchRunnable;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.util.AppUtils;
import app.util.Registry;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PureColorTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import sound.effect.equalizer.musicplayer.R;

public class SkinMenuDialog extends ThemedDialog implements View.OnClickListener {
    public CustomTheme currentTheme;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        currentTheme = (CustomTheme) Registry.take("colorTheme", true);
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        // Themes of source type 4 hide the delete row. A null theme still shows it, but onClick
        // then only dismisses.
        if (currentTheme == null || currentTheme.getSourceType() != 4) {
            view.findViewById(R.id.skin_delete).setOnClickListener(this);
        } else {
            view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so the menu closes even when there is no theme to act on.
        dismissAllowingStateLoss();
        if (currentTheme == null) {
            return;
        }
        if (v.getId() == R.id.skin_delete) {
            ActivityTheme activityTheme = (ActivityTheme) this.activity;
            CustomTheme theme = this.currentTheme;
            // Remove the deleted theme from every "All" page
            for (ThemePageHolder holder : (LinkedList<ThemePageHolder>) activityTheme.pagerAdapter.pageHolders) {
                ThemeGroup group = holder.selectedCategory;
                if (group != null && "All".equals(group.name)) {
                    ArrayList themes = group.themes;
                    int index = themes.indexOf(theme);
                    if (index >= 0) {
                        themes.remove(index);
                        holder.themeAdapter.notifyItemRemoved(index);
                    }
                }
            }
            CustomTheme selectedTheme = activityTheme.pagerAdapter.selectedTheme;
            ThemeManager themeManager = (ThemeManager) DataHelper.getInstance().delegate;
            // The deleted theme was selected: fall back to the default theme
            if (selectedTheme != null && AppUtils.isEqual(theme.url, selectedTheme.url)) {
                PureColorTheme defaultTheme = themeManager.createDefaultTheme();
                activityTheme.pagerAdapter.refreshSelection(defaultTheme);
                // The pager shows the default at once, while a BackgroundTask on the single
                // executor does the rest with the activity.
                ResourceHelper.getSingleExecutor().execute(new BackgroundTask(12, activityTheme, defaultTheme));
            }
            if (activityTheme.pagerAdapter.themeClickListener != null) {
                ArrayList customThemes = themeManager.loadCustomThemes();
                customThemes.remove(theme);
                PreferenceHelper preferences = themeManager.preferences;
                // The remaining list is serialised back into theme_custom_urls, so the stored list
                // no longer holds the deleted theme.
                preferences.putString("theme_custom_urls", ThemeManager.serializeCustomThemes(customThemes));
                // Deleting the active theme installs the default; otherwise only a dark theme
                // whose saved themeUrl matches the deleted theme's url has its colours reset.
                if (AppUtils.isEqual(theme, themeManager.getTheme())) {
                    themeManager.setTheme(themeManager.createDefaultTheme(), true);
                } else {
                    BaseThemeStyle currentStyle = themeManager.getTheme();
                    if (currentStyle instanceof DarkTheme) {
                        String themeUrl = preferences.getString("themeUrl", null);
                        // The dark theme uses the deleted theme's image: reset it to the default colors
                        if (AppUtils.isEqual(theme.url, themeUrl)) {
                            HashMap map = new HashMap<>();
                            PureColorTheme defaultTheme = themeManager.createDefaultTheme();
                            map.put("theme_type_last", 0);
                            map.put("preset_theme_color", defaultTheme.presetColor);
                            map.put("gradient_top_color", defaultTheme.startColor);
                            map.put("gradient_center_color", defaultTheme.middleColor);
                            map.put("gradient_bottom_color", defaultTheme.endColor);
                            map.put("titleBackgroundColor", defaultTheme.baseColor);
                            preferences.putAll(map, "themeUrl", "themeThumb");
                        }
                    }
                }
                // A TaskDispatchRunnable holding the deleted theme then runs off the main thread.
                com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(theme, 14));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The result is dropped. This clears an entry left by onSaveInstanceState when the dialog
        // resumes without being recreated.
        Registry.take("colorTheme", true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the theme back so that createContentView in a recreated dialog can take it again.
        Registry.register(this.currentTheme, "colorTheme");
    }
}
