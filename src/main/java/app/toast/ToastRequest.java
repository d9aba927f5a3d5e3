package app.toast;

import android.content.Context;

/**
 * One in-app toast to show over an activity's content: its text, the view id it reuses, how it
 * is styled (attacher) and placed (layoutParams), how long it stays, and its optional actions.
 */
public final class ToastRequest {
    public final Context context;
    public int viewId;
    public Object text;
    public Object attacher;
    public Object layoutParams;
    public int duration = 2000;
    public Object primaryAction;
    public Object secondaryAction;

    public ToastRequest(Context context) {
        this.context = context;
    }
}
