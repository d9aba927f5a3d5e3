/*
 * Manages three notification rows: a permission prompt row, the old-style notification switch and
 * the color notification switch. Changes to the style switches are sent to MusicPlayService as
 * actions, and the color switch is enabled only when it applies. refreshState shows or hides the
 * prompt row from a permission check. Both the prompt row and, on API 33 and up, the old-style
 * switch open the same permission dialog.
 */
package app.settings.preference;

import android.view.View;

import app.dialog.DialogActionListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.permission.PermissionResult;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.OnPreferenceChangedListener;
import com.prisario.music.view.PreferenceItemView;

import sound.effect.equalizer.musicplayer.R;

public final class NotificationPreference extends SettingsBase implements OnPreferenceChangedListener, View.OnClickListener {
    public final AppHelper permissionHelper = AppHelper.getRomHelper();
    public final PreferenceItemView notificationItem;
    public final View notificationDivider;
    public final PreferenceItemView oldNotificationItem;
    public final View oldNotificationDivider;
    public final PreferenceItemView colorNotificationItem;

    public NotificationPreference(ActivitySetting activitySetting) {
        super(activitySetting);
        this.notificationItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_use_notification);
        this.notificationItem.setOnClickListener(this);
        this.notificationDivider = activitySetting.findViewById(R.id.preference_use_notification_divider);
        this.oldNotificationItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_use_old_notification);
        this.oldNotificationDivider = activitySetting.findViewById(R.id.preference_use_old_notification_divider);
        this.colorNotificationItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_use_color_notification);
        this.colorNotificationItem.setOnPreferenceChangedListener(this);
        // The old-style switch exists only from API 24. Below that, it and its divider are hidden
        // and get no click listener.
        if (AppUtils.isSdkAtLeast(24)) {
            this.oldNotificationItem.setOnClickListener(this);
        } else {
            this.oldNotificationItem.setVisibility(View.GONE);
            this.oldNotificationDivider.setVisibility(View.GONE);
        }
        boolean isOldNotification = this.oldNotificationItem.selectBox.isSelected();
        // Color is always allowed below API 24. From API 24 up it is allowed only while the old
        // style is selected.
        boolean isEnabled = !AppUtils.isSdkAtLeast(24) || isOldNotification;
        AppUtils.setEnabledRecursive(this.colorNotificationItem, isEnabled);
    }

    @Override
    public final void onPreferenceChanged(PreferenceItemView view, boolean checked) {
        // Only the color switch registers this listener, so its toggle just tells the service to
        // restyle the notification.
        if (view.getId() == R.id.preference_use_color_notification) {
            MusicPlayService.sendAction(this.activity, "ACTION_NOTIFICATION_STYLE");
        }
    }

    @Override
    public final void refreshState() {
        // The value 8 is View.GONE. The update action is sent only when the row was already shown,
        // is still shown and the service is running.
        boolean wasGone = this.notificationItem.getVisibility() == 8;
        boolean visible = this.permissionHelper.checkPermission(this.activity, 32).status == 0;
        AppUtils.setVisibleOrGone(this.notificationItem, visible);
        AppUtils.setVisibleOrGone(this.notificationDivider, visible);
        if (!wasGone && visible && MusicPlayService.isRunning) {
            MusicPlayService.sendAction(this.activity, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    public final void showPermissionDialog(PermissionResult result) {
        BaseActivity baseActivity = this.activity;
        MaterialDialogConfig callbackDialogConfig = app.util2.AppUtils.createDialogConfig(baseActivity);
        callbackDialogConfig.title = baseActivity.getString(R.string.float_window_permission_title);
        // The permission result's data fills the message placeholder, and the positive button's
        // listener receives the same result.
        callbackDialogConfig.message = baseActivity.getString(R.string.notification_permission_tip, (String) result.data);
        callbackDialogConfig.positiveText = baseActivity.getString(R.string.permission_open);
        callbackDialogConfig.negativeText = baseActivity.getString(R.string.cancel);
        callbackDialogConfig.positiveListener = new DialogActionListener(10, this, result);
        ViewDialog.showMaterial(baseActivity, callbackDialogConfig);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        if (view == this.notificationItem) {
            if (AppUtils.allowAction()) {
                showPermissionDialog(PermissionResult.createDefault(32));
                return;
            }
            return;
        } else if (view != this.oldNotificationItem) {
            return;
        } else {
            boolean isSelected = this.oldNotificationItem.selectBox.isSelected();
            boolean newSelected = true ^ isSelected;
            // On API 33 and up, while the prompt row is visible, switching the old style on shows
            // the permission dialog and leaves the switch unchanged. Switching it off is never
            // blocked here.
            if (AppUtils.isSdkAtLeast(33) && this.notificationItem.getVisibility() == 0 && !isSelected) {
                if (AppUtils.allowAction()) {
                    showPermissionDialog(PermissionResult.createDefault(32));
                    return;
                }
                return;
            }
            this.oldNotificationItem.setSelected(newSelected);
            // !isSelected equals newSelected, so from API 24 up color is enabled exactly when the
            // old style has just been turned on.
            boolean isEnabled = !AppUtils.isSdkAtLeast(24) || !isSelected;
            AppUtils.setEnabledRecursive(this.colorNotificationItem, isEnabled);
            MusicPlayService.sendAction(baseActivity, "ACTION_NOTIFICATION_STYLE");
            return;
        }
    }
}
