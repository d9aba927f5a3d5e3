package app.glue;

import android.view.View;

import app.adapter.DataListener;
import app.widget.remote.WidgetViewBuilder;

import com.prisario.music.activity.ActivityWidgetConfig;

/**
 * A layout style picked on the widget settings screen: it becomes the widget's layout, is marked
 * in the list, and the preview is rebuilt with it.
 */
public final class SeekBarChangeListener implements DataListener {
    public final ActivityWidgetConfig activity;

    public SeekBarChangeListener(ActivityWidgetConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        WidgetViewBuilder drawer = (WidgetViewBuilder) item;
        activity.configManager.widget.drawer = drawer;
        activity.styleAdapter.setData(drawer);
        activity.styleAdapter.notifyDataSetChanged();
        activity.showWidgetPreview(activity.configManager.widget);
    }
}
