/*
 * Drives the lock-screen settings rows: the on/off switch, the clock format and the background.
 * Each row either opens a dialog or toggles a stored flag. Turning the lock screen on needs a
 * background-activity permission, so two flags are kept: preference_lock_screen holds the actual
 * state and preference_lock_screen_wanted holds what the user asked for. syncLockScreenState
 * reconciles both flags with the current permission. Every state change goes through
 * setLockScreenEnabled, which posts an event that onEvent uses to reload the switch.
 */
package app.settings.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.SystemStateReceiver;

import app.dialog.LockScreenPermissionDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.permission.PermissionResult;
import app.player3.ConsentHolder;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util3.AppHelper;
import event.LockScreenChangedEvent;
import menu.ToolbarMenuListener;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class LockScreenPreference extends SettingsBase implements View.OnClickListener {

    /**
     * While true, refreshState skips reconciliation. onStop clears it and enables the lock screen
     * only if the permission is now granted.
     */
    public boolean awaitingPermission;
    public final AppHelper lockController = AppHelper.getRomHelper();
    public final PreferenceItemView lockScreenItem;
    public final PreferenceItemView timeFormatItem;
    public final PreferenceItemView backgroundItem;

    public LockScreenPreference(ActivitySetting activitySetting) {
        super(activitySetting);
        this.lockScreenItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_lock_screen);
        // The default is on below API 29 and off from API 29 up. syncLockScreenState and onClick
        // read the same default, so all three must change together.
        this.lockScreenItem.setDefaultValue(!AppUtils.isSdkAtLeast(29));
        this.lockScreenItem.setOnClickListener(this);
        this.timeFormatItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_lock_time_format);
        this.timeFormatItem.setOnClickListener(this);
        int formatMode = Preferences.getInstance().getInt("preference_lock_time_format", 2);
        // The stored format, default 2, indexes time_format_array directly, unlike the dialog row
        // order.
        this.timeFormatItem.setSummeryOn(activitySetting.getResources().getStringArray(R.array.time_format_array)[formatMode]);
        this.backgroundItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_lock_background);
        this.backgroundItem.setOnClickListener(this);
        refreshBackgroundSummary();
    }

    /**
     * Persists the flag and re-registers the holder's receiver when an application context is
     * tracked; the receiver step is skipped without one. It then posts LockScreenChangedEvent,
     * which onEvent uses to reload the switch.
     */
    public static void setLockScreenEnabled(boolean value) {
        Preferences.getInstance().putBoolean2("preference_lock_screen", value);
        ConsentHolder holder = ConsentHolder.getInstance();
        Context context = ActivityTracker.getInstance().getApplication();
        if (context != null) {
            // Drop any earlier receiver before registering again.
            SystemStateReceiver receiver = (SystemStateReceiver) holder.receiver;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                holder.receiver = null;
            }
            holder.register(context);
        }
        PlayerManager.getInstance().notifyListeners(new LockScreenChangedEvent());
    }

    @Override
    public final void onEvent(Object event) {
        if (event instanceof LockScreenChangedEvent) {
            this.lockScreenItem.reloadValue();
        }
    }

    @Override
    public final void onStop() {
        if (this.awaitingPermission) {
            this.awaitingPermission = false;
            // If the permission was granted during the pending request, the wish is recorded and
            // the lock screen switched on. If still denied, nothing is stored and no
            // reconciliation runs on this call.
            if (isPermissionGranted()) {
                Preferences.getInstance().putBoolean2("preference_lock_screen_wanted", true);
                setLockScreenEnabled(true);
            }
            return;
        }
        syncLockScreenState();
    }

    @Override
    public final void refreshState() {
        if (!this.awaitingPermission) {
            syncLockScreenState();
        }
    }

    public final boolean isPermissionGranted() {
        // A status of 0 counts as granted; any other status counts as missing.
        return this.lockController.checkBackgroundActivityPermission(this.activity).status == 0;
    }

    public final void refreshBackgroundSummary() {
        BaseActivity baseActivity;
        // Default 1. A value of 0 shows the theme summary and every other value shows the artwork
        // summary.
        int backgroundMode = Preferences.getInstance().getInt("lock_background", 1);
        if (backgroundMode == 0) {
            baseActivity = this.activity;
            this.backgroundItem.setSummeryOn(baseActivity.getString(R.string.lock_screen_theme));
            return;
        }
        baseActivity = this.activity;
        this.backgroundItem.setSummeryOn(baseActivity.getString(R.string.lock_screen_artwork));
    }

    /**
     * Four cases. Enabled with permission only re-marks the wish. Enabled without permission keeps
     * the wish and switches off. Disabled with permission and a stored wish switches on. Disabled
     * otherwise changes nothing. For example, revoking the permission and later granting it again
     * turns the lock screen off and then back on without the user touching the switch.
     */
    public final void syncLockScreenState() {
        boolean hasPermission = isPermissionGranted();
        boolean currentlyEnabled = Preferences.getInstance().getBoolean("preference_lock_screen", !AppUtils.isSdkAtLeast(29));
        if (currentlyEnabled && hasPermission) {
            Preferences.getInstance().putBoolean2("preference_lock_screen_wanted", true);
        } else if (currentlyEnabled) {
            Preferences.getInstance().putBoolean2("preference_lock_screen_wanted", true);
            setLockScreenEnabled(false);
        } else if (hasPermission && Preferences.getInstance().getBoolean("preference_lock_screen_wanted", false)) {
            setLockScreenEnabled(true);
        }
    }

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity;
        if (view.getId() == R.id.preference_lock_time_format) {
            if (AppUtils.allowAction()) {
                baseActivity = this.activity;
                ArrayList arrayList = new ArrayList(2);
                arrayList.add(baseActivity.getString(R.string.time_format_auto));
                arrayList.add(baseActivity.getString(R.string.time_format_12));
                arrayList.add(baseActivity.getString(R.string.time_format_24));
                ListDialogBuilder convertViewConfig = app.util2.AppUtils.createListDialogConfig(baseActivity);
                convertViewConfig.itemList = arrayList;
                // Inverse of the mapping in LockOptionClickListener: stored 2 checks row 0, stored
                // 0 checks row 1, stored 1 checks row 2.
                convertViewConfig.defaultCheckedItem = (Preferences.getInstance().getInt("preference_lock_time_format", 2) + 1) % 3;
                convertViewConfig.itemClickListener = new LockOptionClickListener(this, 0);
                ViewDialog.showList(baseActivity, convertViewConfig);
                return;
            }
            return;
        }
        boolean canUseScreen = true;
        if (view.getId() == R.id.preference_lock_screen) {
            boolean currentlyEnabled = Preferences.getInstance().getBoolean("preference_lock_screen", !AppUtils.isSdkAtLeast(29));
            // Holds the new switch value, the opposite of the current one.
            boolean isPermissionGranted = !currentlyEnabled;
            // Turning off is always allowed, and turning on is direct when the permission is
            // already held. The wish flag is set to the new value so syncLockScreenState will not
            // switch the lock screen back on after the user turned it off.
            if (currentlyEnabled || isPermissionGranted()) {
                Preferences.getInstance().putBoolean2("preference_lock_screen_wanted", isPermissionGranted);
                setLockScreenEnabled(isPermissionGranted);
                return;
            } else if (AppUtils.allowAction()) {
                PermissionResult backgroundCheck = this.lockController.checkBackgroundActivityPermission(this.activity);
                LockScreenPermissionDialog lockScreenPermissionDialog = new LockScreenPermissionDialog();
                Bundle bundle = new Bundle();
                // The permission result's data becomes the dialog message, and the pending request
                // keeps the same result for the follow-up action.
                bundle.putString("message", (String) backgroundCheck.data);
                lockScreenPermissionDialog.setArguments(bundle);
                lockScreenPermissionDialog.pendingRequest = new ToolbarMenuListener(this, backgroundCheck);
                lockScreenPermissionDialog.show(this.activity.getSupportFragmentManager(), (String) null);
                return;
            } else {
                return;
            }
        }
        // Reached only for views other than the time format row and the lock switch. The
        // background dialog opens only for its own view and only when allowAction permits.
        if (view.getId() != R.id.preference_lock_background || !AppUtils.allowAction()) {
            canUseScreen = false;
        }
        if (canUseScreen) {
            baseActivity = this.activity;
            ArrayList arrayList2 = new ArrayList(2);
            arrayList2.add(baseActivity.getString(R.string.lock_screen_theme));
            arrayList2.add(baseActivity.getString(R.string.lock_screen_artwork));
            ListDialogBuilder convertViewConfig2 = app.util2.AppUtils.createListDialogConfig(baseActivity);
            convertViewConfig2.itemList = arrayList2;
            // Dialog rows match stored values directly, since LockOptionClickListener in mode 1
            // saves the tapped position unchanged.
            convertViewConfig2.defaultCheckedItem = Preferences.getInstance().getInt("lock_background", 1);
            convertViewConfig2.itemClickListener = new LockOptionClickListener(this, 1);
            ViewDialog.showList(baseActivity, convertViewConfig2);
        }
    }
}
