package app.lyric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivityWidgetConfig;

import app.player3.PlayerManager;
import app.widget.WidgetConfigController;

/**
 * The widget settings' buttons: 0 saves (the background, then the style, which redraws the
 * widgets of that size) and closes with the widget id as the result; 1 goes back.
 */
public final class WidgetClickListener implements View.OnClickListener {
    public final ActivityWidgetConfig activity;
    public final int action;

    public WidgetClickListener(ActivityWidgetConfig activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action != 0) {
            activity.onBackPressed();
            return;
        }
        WidgetConfigController config = activity.configManager;
        config.saveBackground();
        // Committed stops the save on finish from storing the background again.
        config.committed = true;
        if (config.widget != null) {
            PlayerManager.getInstance().widgetUpdater.saveStyle(config.widget);
        }
        Intent result = new Intent();
        result.putExtra("appWidgetId", config.widgetId);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
