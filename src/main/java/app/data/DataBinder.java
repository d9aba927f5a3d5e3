package app.data;

import android.content.Context;

import app.ad.holder.ValueHolder;
import app.util.ActivityTracker;
import app.util.AppUtils;

/**
 * Texts that depend on the app's locale: whether it reads right to left, and plural strings; its
 * holder carries the ad setup's value lookup.
 */
public final class DataBinder {
    public final ValueHolder holder = new ValueHolder();

    public boolean isRtl() {
        Context context = ActivityTracker.getInstance().getApplication();
        return context != null && AppUtils.isRtlLayout(context);
    }

    public String getPluralString(int id, int count) {
        return ActivityTracker.getInstance().getApplication().getResources().getQuantityString(id, count);
    }
}
