package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.concurrent.ResourceHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.player3.UiTask;
import app.task2.NamedTask;
import app.util.MultiHolder;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Template for every screen: reads the intent, inflates getLayoutId() as the root view, lets the
 * subclass bind it, applies the current theme, and offers a background load (prepareData on an IO
 * thread, onDataLoaded on the UI thread) and tasks that wait until the screen is resumed.
 */
public abstract class BActivity extends AppCompatActivity {
    public static boolean librariesReady;
    /** Read by the screens' launchers before a screen is opened; nothing changes it from 0. */
    public static int sState;
    public View rootView;
    public boolean destroyed;
    public boolean paused = true;
    public boolean landscape;
    public final LinkedList<NamedTask> pendingTasks = new LinkedList<>();

    public abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Reads the intent before the layout is made. Returning true closes the screen at once.
     */
    public boolean handleIntent(Bundle savedInstanceState) {
        return false;
    }

    public void initLibraries(Application application) {
    }

    public void applyWindowStyle() {
    }

    public void registerService() {
    }

    /**
     * Called once the views are bound; screens that load their content start it here.
     */
    public void loadData() {
    }

    public void onThemeChanged(BaseThemeStyle style) {
    }

    public void applySkin() {
        onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
    }

    public void onOrientationChanged(boolean landscape) {
    }

    public void startLoad(Object param) {
        ResourceHelper.getIoExecutor().execute(new UiTask(4, this, param));
    }

    public Object prepareData(Object param) {
        return null;
    }

    public void onDataLoaded(Object param, Object data) {
    }

    /**
     * Runs the task on the UI thread now if the screen is resumed, else when it next resumes. A
     * queued task replaces an earlier one of the same name.
     */
    public final void runTask(NamedTask task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MultiHolder.getInstance().post(new UiTask(5, this, task));
            return;
        }
        handleTask(task);
    }

    /**
     * Posts the task to the UI thread's queue, so it runs after the current layout pass, then as
     * runTask does.
     */
    public final void postAction(NamedTask task) {
        MultiHolder.getInstance().post(new UiTask(5, this, task));
    }

    public final void handleTask(NamedTask task) {
        if (!paused) {
            task.run();
            return;
        }
        Iterator<NamedTask> it = pendingTasks.iterator();
        while (it.hasNext()) {
            if (it.next().name.equals(task.name)) {
                it.remove();
            }
        }
        pendingTasks.add(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!librariesReady) {
            librariesReady = true;
            initLibraries(getApplication());
        }
        super.onCreate(savedInstanceState);
        if (handleIntent(savedInstanceState)) {
            finish();
            return;
        }
        applyWindowStyle();
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setContentView(getLayoutInflater().inflate(getLayoutId(), null));
        initView(rootView, savedInstanceState);
        registerService();
        applySkin();
        loadData();
    }

    @Override
    public void setContentView(View view) {
        rootView = view;
        super.setContentView(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean nowLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (nowLandscape != landscape) {
            landscape = nowLandscape;
            onOrientationChanged(nowLandscape);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
