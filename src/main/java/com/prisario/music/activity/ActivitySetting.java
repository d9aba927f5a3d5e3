/*
 * Hosts the settings screen. initView creates a PreferenceGroups for this activity, and theme,
 * event and lifecycle callbacks are passed to each entry of its groups list, cast to SettingsBase.
 * The load step (startLoad, prepareData, onDataLoaded) fetches a count from MusicDao and hands it
 * to the groups as a DeletedCountEvent, both on creation and on each restart. A Bluetooth
 * permission outcome under request code 11 becomes either a BluetoothEvent for the groups or a
 * dialog leading to permission settings. The scroll position survives recreation as a fraction of
 * the content height.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import callback.ScrollPercentRunnable;

import com.prisario.music.activity.base.BaseActivity;

import app.helper.ListIndexUtil;

import app.dialog3.MaterialDialogConfig;

import app.event.BluetoothEvent;
import app.event.DeletedCountEvent;

import app.util2.AppDialogHelper;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.library.MusicDao;

import app.loader.PreferenceGroups;

import app.permission.PermissionSettingsDialog;

import app.settings.preference.SettingPresenter;
import app.settings.preference.SettingsBase;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.BaseThemeStyle;

import app.util4.Utils;

public class ActivitySetting extends BaseActivity {
    /**
     * Null until initView runs. Every loop over its groups checks for null first, so a callback
     * that arrives earlier is dropped instead of failing.
     */
    public PreferenceGroups settingManager;

    public ScrollView scrollView;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View skinTarget) {
        // Views tagged itemTextExtraColor get the theme's secondary text color, as text color on a
        // TextView or as tint on an ImageView. True is returned for this tag even when the view is
        // neither type, and false for any other tag.
        if ("itemTextExtraColor".equals(tag)) {
            if (skinTarget instanceof TextView) {
                ((TextView) skinTarget).setTextColor(themeStyle.getSecondaryTextColor());
            } else if (skinTarget instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) skinTarget), ColorStateList.valueOf(themeStyle.getSecondaryTextColor()));
            }
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        // Created before startLoad, so the DeletedCountEvent from the first load has groups to
        // reach.
        settingManager = new PreferenceGroups(this);
        scrollView = findViewById(R.id.setting_scroll_view);

        if (savedInstanceState != null) {
            float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0);
            // Posting defers the restore until after this setup returns, instead of scrolling a
            // view that may not be measured yet.
            scrollView.post(new ScrollPercentRunnable(this, scrollPercent));
        }
        startLoad(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public final Object prepareData(Object tag) {
        // onDataLoaded casts this result to Integer, so it must stay an Integer.
        return MusicDao.getInstance().getMusicCount(-15);
    }

    @Override
    public final void onDataLoaded(Object tag, Object object) {
        onEvent(new DeletedCountEvent((Integer) object));
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (settingManager != null) {
            for (Object group : settingManager.groups) {
                SettingsBase setting = (SettingsBase) group;
                setting.onThemeChanged(themeStyle);
            }
        }
    }

    @Override
    public final void onPermissionDenied(int requestCode, List permissions) {
        super.onPermissionDenied(requestCode, permissions);
        // Only request code 11, the Bluetooth permission request, gets extra handling here; other
        // codes stop after the base class.
        if (requestCode == 11) {
            MaterialDialogConfig config = AppUtils.createDialogConfig(this);
            config.message = getString(R.string.permission_bluetooth_connect_ask_again);
            AppDialogHelper dialogHelper = new AppDialogHelper(this, config);
            // Within this branch the dialog receives request code 11.
            new PermissionSettingsDialog(this, dialogHelper, requestCode <= 0 ? 16061 : requestCode).show();
        }
    }

    @Override
    public final void onPermissionsResult(int requestCode, ArrayList permissions) {
        super.onPermissionsResult(requestCode, permissions);
        if (requestCode == 11) {
            // Re-checks the live grant state of SettingPresenter.bluetoothPermissions instead of
            // trusting the result list. If granted, the groups get a BluetoothEvent; otherwise the
            // call is treated as a denial and shows the settings dialog.
            if (ListIndexUtil.hasPermissions(this, SettingPresenter.bluetoothPermissions)) {
                onEvent(new BluetoothEvent());
                return;
            }
            onPermissionDenied(requestCode, permissions);
        }
    }

    @Override
    public final void onEvent(Object object) {
        // Every group receives the same event object, in the order of the groups list.
        if (settingManager != null) {
            for (Object group : settingManager.groups) {
                SettingsBase setting = (SettingsBase) group;
                setting.onEvent(object);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored; only the live grant state decides whether the groups
        // are told Bluetooth is allowed.
        if (requestCode == 11 && ListIndexUtil.hasPermissions(this, SettingPresenter.bluetoothPermissions)) {
            onEvent(new BluetoothEvent());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (settingManager != null) {
            for (Object group : settingManager.groups) {
                SettingsBase setting = (SettingsBase) group;
                setting.onStart();
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Returning to the screen reloads the count, so groups get a fresh DeletedCountEvent.
        startLoad(null);
        if (settingManager != null) {
            for (Object group : settingManager.groups) {
                SettingsBase setting = (SettingsBase) group;
                setting.onStop();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (settingManager != null) {
            for (Object group : settingManager.groups) {
                SettingsBase setting = (SettingsBase) group;
                // Runs on every resume, including the first, after the base class.
                setting.refreshState();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int h = scrollView.getHeight();
            // The ScrollView's single child holds the content, and its height is the denominator.
            // The zero check avoids a division by zero when nothing has been laid out.
            int total = scrollView.getChildAt(0).getHeight();
            if (total > 0) {
                // Stores the bottom edge of the viewport, not the top. For example, scrollY 400,
                // height 600 and content 2000 give (400 + 600) / 2000 = 0.5.
                float scrollPercent = (float) (scrollY + h) / total;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }
}
