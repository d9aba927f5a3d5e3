package com.prisario.music.activity.base;

import app.event.progress.DataHelper;
import app.theme.ThemeManager;
import android.app.Application;

import app.player3.PlaybackStateHandler;
import app.safelock.SafeLockListener;
import app.util.ActivityTracker;
import app.util.ApplicationInitializer;
import app.util.CrashHandler;
import app.util.Logger;

/**
 * The application: attaches the activity tracker, which then runs the one-time setup below with
 * the first attach: the crash handler and the handler that follows the screens for playback
 * (media session, headset and Bluetooth receivers) and the one that locks the private videos again once
 * no screen of the app is started.
 */
public class MyApplication extends Application implements ApplicationInitializer {

    /**
     * True while any screen of the app is alive; headset and Bluetooth auto-play need it.
     */
    public static boolean isAppRunning() {
        return !ActivityTracker.getInstance().activities.isEmpty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().attach(this, this);
    }

    @Override
    public void init(Application application) {
        CrashHandler handler = new CrashHandler();
        handler.context = application;
        handler.enabled = Logger.inCompany;
        CrashHandler.instance = handler;
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ActivityTracker.getInstance().addListener(new PlaybackStateHandler());
        ActivityTracker.getInstance().addListener(new SafeLockListener());
        DataHelper.getInstance().setProvider(ThemeManager.getInstance());
    }
}
