/*
 * Gives the widget's collection view a fresh QueueRemoteViewsFactory, built from this app's
 * package name, on every request.
 */
package com.prisario.music.model.player.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.QueueRemoteViewsFactory;

public class WidgetQueueService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QueueRemoteViewsFactory(getPackageName());
    }
}
