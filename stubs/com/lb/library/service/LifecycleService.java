package com.lb.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.ads3.TaskHelper;

/**
 * Stand-in for the maker's library class com.lb.library.service.LifecycleService: a Service that is a
 * LifecycleOwner, its lifecycle moved by the app's dispatcher (TaskHelper kind 1) as the service is created, bound,
 * started and destroyed.
 */
public abstract class LifecycleService extends Service implements LifecycleOwner {
    private final TaskHelper dispatcher = new TaskHelper(this);

    @Override
    public void onCreate() {
        dispatcher.postLifecycleUpdate(Lifecycle.Event.ON_CREATE);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        dispatcher.postLifecycleUpdate(Lifecycle.Event.ON_START);
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        dispatcher.postLifecycleUpdate(Lifecycle.Event.ON_START);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        dispatcher.postLifecycleUpdate(Lifecycle.Event.ON_STOP);
        dispatcher.postLifecycleUpdate(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return (LifecycleRegistry) dispatcher.holder;
    }
}
