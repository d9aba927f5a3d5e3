package bc;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Runs after layout on API 28 and up: a status-bar spacer grows to the display cutout's top inset
 * when the cutout is taller than the status bar.
 */
public final class StatusBarInsetTask implements Runnable {
    public final View view;
    public final int statusBarHeight;
    public final Context context;
    public final ViewGroup.LayoutParams layoutParams;

    public StatusBarInsetTask(View view, int statusBarHeight, Context context, ViewGroup.LayoutParams layoutParams) {
        this.view = view;
        this.statusBarHeight = statusBarHeight;
        this.context = context;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null && layoutParams != null && cutout.getSafeInsetTop() > statusBarHeight) {
            layoutParams.height = cutout.getSafeInsetTop();
            view.setLayoutParams(layoutParams);
        }
    }
}
