/*
 * Shows a permission hint and lets the user act on it. The hint is visible only on API 34 and
 * above when the app lacks all-files access and the required media permissions but holds
 * READ_MEDIA_VISUAL_USER_SELECTED. The view inflates its own layout, wires the allow button to
 * itself and loads the tip and key strings once. On a click from an Activity context on API 34 and
 * above, it asks for the media permissions again if the system says a rationale should be shown
 * for any of them. Otherwise it builds a themed custom dialog with a title, message, four tips and
 * open and cancel buttons, and shows it through ViewDialog.
 */
package com.prisario.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gift.ActionClickListener;

import app.util.AppUtils;

import app.alert.AlertDialogBuilder;

import androidx.core.app.ActivityCompat;

import app.lyric.overlay.LyricClickAction;

import app.dialog3.CustomViewConfig;

import app.concurrent.ResourceHelper;

import app.dialog3.ViewDialog;

import app.event.progress.BaseThemeStyle;

import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

/**
 * 视频列表->使用时的权限提示View
 */
public class VideoVisualPermissionTipView extends FrameLayout implements View.OnClickListener {

    public final View contentView;
    public final TextView msgView;
    public final String tipText;
    public final String keyText;
    public final TextView allowButton;

    public VideoVisualPermissionTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoVisualPermissionTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the layout's children, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.video_include_visual_permission_layout, this);
        contentView = findViewById(R.id.video_visual_permission_content);
        msgView = findViewById(R.id.video_visual_permission_msg);
        allowButton = findViewById(R.id.video_visual_permission_allow);
        allowButton.setOnClickListener(this);
        tipText = getResources().getString(R.string.video_visual_permission_tip);
        keyText = getResources().getString(R.string.video_visual_permission_key);
    }

    public final void updateVisibility() {
        Context context = getContext();
        boolean visible;
        // Short-circuiting on the SDK check means isExternalStorageManager is only queried on API
        // 34 and above.
        if (Build.VERSION.SDK_INT < 34 || Environment.isExternalStorageManager()) {
            // Android14以下的系统版本中不需要显示
            // 已有 MANAGE_EXTERNAL_STORAGE 权限时也不需要显示
            visible = false;
        } else {
            String[] mediaPermission = ResourceHelper.requiredMediaPermissions();
            // A null list means no media permission applies, so the hint stays hidden.
            if (mediaPermission == null) {
                visible = false;
            } else if (ResourceHelper.hasPermissions(context, mediaPermission)) {
                // 已经有媒体的权限就不需要显示
                visible = false;
            } else if (ResourceHelper.hasPermissions(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                // 只有 READ_MEDIA_VISUAL_USER_SELECTED 权限时显示
                visible = true;
            } else {
                visible = false;
            }
        }
        // GONE rather than INVISIBLE, so a hidden hint takes no layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        // Uses the clicked view's context; if it is not an Activity, or the device is below API
        // 34, the click does nothing.
        Context context = v.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
            if (Build.VERSION.SDK_INT >= 34) {
                // 在Android14及以上的系统版本中需要动态申请相关权限
                String[] permission = ResourceHelper.requiredMediaPermissions();
                if (permission == null) {
                    return;
                }
                // 检测用户是否还能继续弹出权限框
                boolean canRequestPermission = false;
                // The loop stops at the first permission for which a rationale should be shown.
                for (String value : permission) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, value)) {
                        canRequestPermission = true;
                        break;
                    }
                }
                // If none of them reports true, the code treats the system prompt as no longer
                // available and falls through to the settings guide dialog.
                if (canRequestPermission) {
                    // The result reaches the activity's onRequestPermissionsResult under this
                    // request code, and no dialog is built on this path.
                    ActivityCompat.requestPermissions(activity, permission, 12301);
                    return;
                }

                // 需要告知用户如何通过设置界面打开权限
                AlertDialogBuilder builder = new AlertDialogBuilder(activity, 1);
                CustomViewConfig config = new CustomViewConfig();
                // Inflated with a null parent because the dialog config, not a view tree, owns
                // this layout.
                config.customView = activity.getLayoutInflater().inflate(R.layout.common_layout_visual_guide_dialog, null);

                TextView titleView = config.customView.findViewById(R.id.dialog_title);
                TextView msgView = config.customView.findViewById(R.id.dialog_message);
                TextView msgView1 = config.customView.findViewById(R.id.dialog_tip_1);
                TextView msgView2 = config.customView.findViewById(R.id.dialog_tip_2);
                TextView msgView3 = config.customView.findViewById(R.id.dialog_tip_3);
                TextView msgView4 = config.customView.findViewById(R.id.dialog_tip_4);
                TextView positiveButton = config.customView.findViewById(R.id.dialog_positive_button);
                positiveButton.setOnClickListener(new ActionClickListener(builder, 7));
                TextView negativeButton = config.customView.findViewById(R.id.dialog_negative_button);
                negativeButton.setOnClickListener(new LyricClickAction(1));

                {
                    config.width = -10;
                    config.height = -2;
                    config.cancelable = true;
                    config.canceledOnTouchOutside = true;
                    config.dimAmount = 0.5f;
                    config.background = AppUtils.createRoundRect(AppUtils.dpToPx(activity, 4.0f), -1);
                    config.background = theme.getStatusBarDrawable();
                }
                // 标题设置
                titleView.setText(R.string.video_visual_dialog_title);
                // All text colours in this dialog, including the title, come from
                // theme.getSizeCHeight().
                titleView.setTextColor(theme.getSizeCHeight());

                // 详细说明
                Context messageContext = msgView.getContext();
                // Builds the same text as tipText formatted with keyText, read again through the
                // message view's context.
                CharSequence text1 = messageContext.getString(R.string.video_visual_permission_tip, messageContext.getString(R.string.video_visual_permission_key));
                msgView.setText(text1);
                msgView.setTextColor(theme.getSizeCHeight());
                msgView1.setText(R.string.video_visual_dialog_tip_1);
                msgView2.setText(R.string.video_visual_dialog_tip_2);
                msgView3.setText(R.string.video_visual_dialog_tip_3);
                msgView4.setText(R.string.video_visual_dialog_tip_4);
                msgView1.setTextColor(theme.getSizeCHeight());
                msgView2.setTextColor(theme.getSizeCHeight());
                msgView3.setTextColor(theme.getSizeCHeight());
                msgView4.setTextColor(theme.getSizeCHeight());

                // 按钮设置
                positiveButton.setText(R.string.video_visual_dialog_open);
                // Both buttons use the same corner value; the positive one is filled with the
                // theme colour.
                positiveButton.setBackground(AppUtils.createRoundRectRipple(1000, theme.getColorValue(), 0x33ffffff));
                negativeButton.setText(R.string.cancel);
                // The cancel fill is chosen by theme.isFlagC(), and its ripple colour comes from
                // theme.getSizeC().
                negativeButton.setBackground(AppUtils.createRoundRectRipple(1000, theme.isFlagC() ? 0x0d000000 : 0x0dffffff, theme.getSizeC()));
                negativeButton.setTextColor(theme.getSizeCHeight());
                // The dialog appears only after every view and setting above is in place, since
                // config is read here.
                ViewDialog.showCustom(activity, config);
            }
        }
    }
}
