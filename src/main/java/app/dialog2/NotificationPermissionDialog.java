/*
 * Dialog asking for notification permission. It inflates its layout, wires cancel to
 * ButtonClickListener mode 0 and allow to mode 1, and shows the launcher icon. Theme styling runs
 * through apply, which handles two tags itself and passes every other tag to a ThemeAttrApplier
 * built with argument 1.
 */
package app.dialog2;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.task.ThemeAttrApplier;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class NotificationPermissionDialog extends ThemedDialog {
    /**
     * Fallback for tags that apply does not handle itself; its return value becomes apply's
     * result.
     */
    public final ThemeAttrApplier styleHelper = new ThemeAttrApplier(1);

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Views tagged dialogPlay get an oval filled with the theme's colour value.
        if ("dialogPlay".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(style.getColorValue());
            view.setBackground(drawable);
            return true;
        }
        if ("dialogNotification".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppUtils.dpToPx(view.getContext(), 10.0f));
            // One of two fixed ARGB colours is chosen by the theme's isFlagB. The corner radius of
            // 10 dp is converted to pixels for the view's own context.
            drawable.setColor(style.isFlagB() ? 218103808 : 234881023);
            view.setBackground(drawable);
            return true;
        }
        return this.styleHelper.apply(style, tag, view);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so no container layout params are applied to the root. The
        // container argument is not used.
        View permission = inflater.inflate(R.layout.dialog_notification_permission, null);
        permission.findViewById(R.id.permission_cancel).setOnClickListener(new ButtonClickListener(this, 0));
        permission.findViewById(R.id.permission_allow).setOnClickListener(new ButtonClickListener(this, 1));
        ((ImageView) permission.findViewById(R.id.dialog_icon)).setImageResource(R.mipmap.ic_launcher);
        return permission;
    }
}
