/*
 * Supplies the context, notification manager and theme flag that every notification builder here
 * inherits, plus a theme-only color scheme that subclasses can refine from artwork.
 */
package app.notification2;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.glide.BitmapHolder;
import app.util.AppUtils;

public abstract class BaseNotificationBuilder {
    public final Context context;
    public final NotificationManager notificationManager;
    public final boolean useDarkTheme;

    public BaseNotificationBuilder(Context context, boolean useDarkTheme) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.useDarkTheme = useDarkTheme;
    }

    /**
     * Ignores the artwork: dark theme yields background 0 (fully transparent) except on Samsung
     * devices running API 28, which get an opaque dark gray; light theme yields an opaque light
     * gray.
     */
    public ColorScheme resolveColors(BitmapHolder bitmapHolder) {
        ColorScheme colorScheme = new ColorScheme();
        if (useDarkTheme) {
            if (Build.VERSION.SDK_INT == 28 && AppUtils.isManufacturer("samsung")) {
                colorScheme.backgroundColor = 0xff262626;
            } else {
                colorScheme.backgroundColor = 0;
            }
            colorScheme.isLight = false;
        } else {
            colorScheme.backgroundColor = 0xfff5f5f5;
            colorScheme.isLight = true;
        }
        return colorScheme;
    }
}
