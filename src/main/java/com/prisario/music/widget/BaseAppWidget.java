/*
 * Shared home-screen widget provider: each subclass names a size key, and update and delete events
 * use that key to look up the widget's state in the player's widget updater. onUpdate refreshes
 * the stored widget ids for the key and redraws only if any ids remain; onDeleted refreshes the
 * ids without redrawing.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.Logger;

import app.player3.PlayerManager;

import app.widget.ItemState;
import app.widget.WidgetUpdater;

public abstract class BaseAppWidget extends AppWidgetProvider {
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
        boolean inCompany = Logger.inCompany;
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        WidgetUpdater widgetUpdater = PlayerManager.getInstance().widgetUpdater;
        String sizeName = getSizeName();
        ItemState findWidget = widgetUpdater.findWidget(sizeName);
        // The ids are fetched again from the updater rather than edited from appWidgetIds, so the
        // stored list matches what the updater reports.
        findWidget.widgetIds = widgetUpdater.getWidgetIds(sizeName);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean inCompany = Logger.inCompany;
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        boolean inCompany = Logger.inCompany;
        WidgetUpdater widgetUpdater = PlayerManager.getInstance().widgetUpdater;
        String sizeName = getSizeName();
        ItemState findWidget = widgetUpdater.findWidget(sizeName);
        findWidget.widgetIds = widgetUpdater.getWidgetIds(sizeName);
        // Skips the redraw when no widgets of this size are placed.
        if (findWidget.widgetIds.length > 0) {
            widgetUpdater.updateWidget(findWidget);
        }
    }

    /**
     * Key shared with the widget updater; each subclass returns a distinct constant.
     */
    public abstract String getSizeName();
}
