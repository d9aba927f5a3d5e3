/*
 * Explains why a lock-screen permission is needed and lets the user open the system setting for
 * it. The caller stores a ToolbarMenuListener in pendingRequest whose target is the
 * LockScreenPreference and whose payload is the PermissionResult. The positive button uses both,
 * and either button dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog4.ThemedDialogFragment;
import menu.ToolbarMenuListener;
import app.permission.PermissionResult;
import app.settings.preference.LockScreenPreference;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.util4.Utils;
import sound.effect.equalizer.musicplayer.R;

public class LockScreenPermissionDialog extends app.dialog4.ThemedDialogFragment implements View.OnClickListener {

    /**
     * May stay null, in which case the positive button only dismisses.
     */
    public ToolbarMenuListener pendingRequest;

    @Override
    public final float getDimAmount() {
        return 0.5F;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.common_dialog_positive) {
            ToolbarMenuListener request = pendingRequest;
            if (request != null) {
                LockScreenPreference preference = (LockScreenPreference) request.target;
                // The flag is raised before the settings screen is opened and lowered again only
                // if openPermissionSettings returns false, which also shows a long failure toast.
                preference.awaitingPermission = true;
                PermissionResult permission = (PermissionResult) request.payload;
                AppHelper lockController = preference.lockController;
                BaseActivity activity = preference.activity;
                if (!lockController.openPermissionSettings(activity, permission)) {
                    preference.awaitingPermission = false;
                    AppUtils.showLongToast(activity, R.string.open_permission_failed);
                }
            }
        }
        // Runs for both buttons, including the positive path after settings were opened.
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lock_screen_permission, container, false);
        TextView titleView = view.findViewById(R.id.common_dialog_title);
        TextView messageView = view.findViewById(R.id.common_dialog_msg);
        titleView.setText(R.string.permission_title);
        String permissionName = getArguments() == null ? null : getArguments().getString("message");
        // A missing arguments bundle or "message" key becomes an empty name, so the string still
        // formats and no span is applied.
        if (permissionName == null) permissionName = "";
        CharSequence message = getString(R.string.permission_lock_screen, permissionName);
        if (!TextUtils.isEmpty(permissionName)) {
            // Highlights the first occurrence of the name in the formatted text: a name of length
            // 7 found at index 12 gets a span from 12 to 19 in the color from
            // Utils.getConfigValue().
            int keyIndex = message.toString().indexOf(permissionName);
            if (keyIndex >= 0) {
                Spannable spannable = new SpannableString(message);
                spannable.setSpan(new ForegroundColorSpan(Utils.getConfigValue()), keyIndex, keyIndex + permissionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message = spannable;
            }
        }
        messageView.setText(message);
        view.findViewById(R.id.common_dialog_negative).setOnClickListener(this);
        view.findViewById(R.id.common_dialog_positive).setOnClickListener(this);
        return view;
    }
}
