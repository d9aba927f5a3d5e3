/*
 * Reacts to taps on the general settings rows by opening the matching dialog, toggling dark mode,
 * or starting the feedback or FAQ screen. Most branches first check AppUtils.allowAction() and do
 * nothing when it returns false; the dark mode, feedback and FAQ rows skip that check. Choices
 * made in the dialogs are written by the dialogs' own listeners, such as ViewAsClick. On a
 * RefreshEvent, the presenter refreshes each MainActivity registered as a PlayerManager listener,
 * and onThemeChanged mirrors the current theme onto the dark mode switch.
 */
package app.settings.preference;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogAccentColorPicker;
import app.dialog.PageEffectDialog;
import app.dialog.RefreshEvent;
import app.dialog.ShuffleSettingDialog;
import app.dialog.TabManagerDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.dispatch2.PreferenceHelper;
import app.lyric.PlaylistOptionClick;
import app.player3.PlayerManager;
import app.task.TaskRunnable;
import app.util.AppUtils;
import app.util2.AppDialogHelper;
import app.util2.Preferences;

import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.LinkedList;

import sound.effect.equalizer.musicplayer.R;

public final class GeneralSettingPresenter extends SettingsBase implements View.OnClickListener {
    /**
     * Switch updated by onThemeChanged; it is selected only while the active theme is a DarkTheme.
     */
    public PreferenceItemView darkModeItem;

    @Override // app.settings.preference.SettingsBase
    public final void onEvent(Object event) {
        if (event instanceof RefreshEvent) {
            // Walks every listener registered with PlayerManager and refreshes only those that are
            // a MainActivity. The cast requires PlayerManager.listeners to be a LinkedList.
            for (MusicStateListener musicStateListener : (LinkedList<MusicStateListener>) PlayerManager.getInstance().listeners) {
                if (musicStateListener instanceof MainActivity) {
                    ((MainActivity) musicStateListener).refresh();
                }
            }
        }
    }

    @Override // app.settings.preference.SettingsBase
    public final void onStart() {
    }

    @Override // app.settings.preference.SettingsBase
    public final void onThemeChanged(BaseThemeStyle baseThemeStyle) {
        this.darkModeItem.setSelected(baseThemeStyle instanceof DarkTheme);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        BaseActivity baseActivity = this.activity;
        if (view.getId() == R.id.preference_shuffle_button) {
            if (AppUtils.allowAction()) {
                new ShuffleSettingDialog().show(baseActivity.getSupportFragmentManager(), (String) null);
                return;
            }
            return;
        }
        if (view.getId() == R.id.preference_page_effect) {
            if (AppUtils.allowAction()) {
                new PageEffectDialog().show(baseActivity.getSupportFragmentManager(), (String) null);
                return;
            }
            return;
        }
        if (view.getId() == R.id.preference_view_as) {
            if (!AppUtils.allowAction()) {
                return;
            }
            // Position 0 is the list layout and 1 is the grid. ViewAsClick stores the tapped
            // position as it is, and an unset preference preselects 1.
            ArrayList arrayList = new ArrayList(2);
            arrayList.add(baseActivity.getString(R.string.view_as_list));
            arrayList.add(baseActivity.getString(R.string.view_as_grid));
            ListDialogBuilder createListDialogConfig = app.util2.AppUtils.createListDialogConfig(baseActivity);
            createListDialogConfig.items = arrayList;
            createListDialogConfig.selectedIndex = Preferences.getInstance().getInt("preference_view_as", 1);
            createListDialogConfig.itemClickListener = new ViewAsClick();
            ViewDialog.showList(baseActivity, createListDialogConfig);
            return;
        }
        if (view.getId() == R.id.preference_play_list_settings) {
            if (!AppUtils.allowAction()) {
                return;
            }
            // The three playlist actions are in the fixed order backup, recovery, delete empty, so
            // positions 0 to 2 follow that order. A selectedIndex of -1 lies outside the list, so
            // no row starts marked.
            ArrayList arrayList2 = new ArrayList(3);
            arrayList2.add(baseActivity.getString(R.string.list_backup));
            arrayList2.add(baseActivity.getString(R.string.list_recovery));
            arrayList2.add(baseActivity.getString(R.string.list_delete_empty));
            ListDialogBuilder createListDialogConfig2 = app.util2.AppUtils.createListDialogConfig(baseActivity);
            createListDialogConfig2.items = arrayList2;
            createListDialogConfig2.selectedIndex = -1;
            createListDialogConfig2.itemClickListener = new PlaylistOptionClick(1, this);
            ViewDialog.showList(baseActivity, createListDialogConfig2);
            return;
        }
        if (view.getId() == R.id.preference_dark_mode) {
            // Toggle dark mode, remembering the previous theme type so it can be restored
            ThemeManager themeManager = (ThemeManager) DataHelper.getInstance().delegate;
            BaseThemeStyle theme = themeManager.getTheme();
            boolean isDark = theme instanceof DarkTheme;
            // customTheme is a second getTheme() result cast to CustomTheme, which requires the
            // active theme to be one.
            CustomTheme customTheme = (CustomTheme) themeManager.getTheme();
            PreferenceHelper preferenceHelper = themeManager.preferences;
            // Switching on: the current theme's value is saved under theme_type_last before
            // themeType is overwritten, so the off branch can read it back. createCustomTheme runs
            // only after that write, and its result is applied at once.
            if (!isDark && !(customTheme instanceof DarkTheme)) {
                preferenceHelper.putInt(99, "themeType");
                preferenceHelper.putInt(customTheme.getValueX(), "theme_type_last");
                themeManager.setTheme(themeManager.createCustomTheme(), false);
                return;
            } else if (isDark && (customTheme instanceof DarkTheme)) {
                preferenceHelper.putInt(preferenceHelper.getInt("theme_type_last", 0), "themeType");
                BaseThemeStyle restoredTheme = themeManager.createCustomTheme();
                com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(8, themeManager, (CustomTheme) restoredTheme));
                return;
            } else {
                return;
            }
        }
        if (view.getId() == R.id.preference_accent_color) {
            if (!AppUtils.allowAction()) {
                return;
            }
            new DialogAccentColorPicker().show(baseActivity.getSupportFragmentManager(), (String) null);
            return;
        }
        // Feedback and FAQ share the single startActivitySafely call at the end; every other id
        // returns before reaching it.
        if (view.getId() == R.id.preference_feedback) {
            intent = new Intent(baseActivity, ActivityFeedback.class);
        } else if (view.getId() == R.id.preference_library_order) {
            if (AppUtils.allowAction()) {
                new TabManagerDialog().show(baseActivity.getSupportFragmentManager(), (String) null);
                return;
            }
            return;
        } else if (view.getId() != R.id.preference_faq) {
            return;
        } else {
            intent = new Intent(baseActivity, ActivityFaq.class);
        }
        AppUtils.startActivitySafely(baseActivity, intent);
    }

    public GeneralSettingPresenter(BaseActivity baseActivity) {
        super(baseActivity);
    }
}
