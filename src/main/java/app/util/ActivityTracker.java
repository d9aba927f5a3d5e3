/*
 * Tracks activities for the whole app through a singleton that attach registers as the
 * Application's lifecycle callbacks. It keeps an ordered list of activities that were created and
 * not yet destroyed, and a count of started minus stopped activities. Each callback updates that
 * state first, then passes an ActivityState snapshot to every listener with an event code: 1
 * created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed. Nothing is tracked until attach
 * runs, so the list and counts mean nothing before then.
 */
package app.util;

import app.compat.ActionRunnable;

import app.concurrent.ResourceHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    public static volatile ActivityTracker instance;
    public volatile Application application;
    /**
     * Activities in creation order, with the last treated as the top. Guarded by locking on the
     * list itself.
     */
    public final ArrayList activities;
    /**
     * Goes up on each start and down on each stop, so it is above zero while any tracked activity
     * is started.
     */
    public final AtomicInteger startedCount;
    /** The number of live activities, counted as they are created and destroyed. */
    public final AtomicInteger changedCount;
    /**
     * Changed only on the main thread through addListener; each listener receives every event.
     */
    public final HashSet listeners;
    public final ArrayList createdCallbacks;
    public final ArrayList startCallbacks;
    /** Set by the first non-Welcome activity once it has done the app's one-time setup. */
    public boolean setupDone;
    /**
     * Cleared whenever a different Application is attached, so the initializer runs again for that
     * Application.
     */
    public boolean initialized;

    public ActivityTracker() {
        this.setupDone = false;
        this.activities = new ArrayList();
        this.startedCount = new AtomicInteger(0);
        this.changedCount = new AtomicInteger(0);
        this.listeners = new HashSet(1);
        this.createdCallbacks = new ArrayList(1);
        this.startCallbacks = new ArrayList(1);
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            Class objectRef = ActivityTracker.class;
            synchronized (objectRef) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Registers this tracker with the context's Application at most once per Application, checking
     * twice around the instance lock. A context whose application context is not an Application is
     * ignored.
     */
    public void attach(Context context, ApplicationInitializer init) {
        Context application = context.getApplicationContext();
        if (application instanceof Application) {
            Application app = (Application) application;
            boolean attached = false;
            if (this.application != app) {
                synchronized (this) {
                    if (this.application != app) {
                        this.application = app;
                        this.application.registerActivityLifecycleCallbacks(this);
                        this.initialized = false;
                        attached = true;
                    }
                }
            }

            // Runs the initializer once per attached Application; later calls do nothing here,
            // even with another initializer.
            if (init != null && !this.initialized) {
                this.initialized = true;
                init.init(app);
            }

            // Only a fresh registration records the calling activity, so repeated attach calls
            // from the same Application do not add it twice. It is reported as a creation event
            // (1).
            if (attached && context instanceof Activity) {
                Activity activity = (Activity) context;
                synchronized (this.activities) {
                    this.activities.add(activity);
                }

                // changedCount mirrors the list size after each add or remove.
                this.changedCount.set(this.activities.size());
                this.dispatchCreatedCallbacks();
                this.notifyListeners(activity, 1);
            }
        }
    }

    /**
     * Appends, so the newest activity becomes the top; a second call for the same activity would
     * list it twice.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this.activities) {
            this.activities.add(activity);
        }
        this.changedCount.set(this.activities.size());
        this.dispatchCreatedCallbacks();
        this.notifyListeners(activity, 1);
    }

    /**
     * Removes the first equal entry. An activity that is not in the list leaves the list
     * unchanged, but listeners still get event 6.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this.activities) {
            this.activities.remove(activity);
        }
        this.changedCount.set(this.activities.size());
        this.dispatchCreatedCallbacks();
        this.notifyListeners(activity, 6);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.notifyListeners(activity, 4);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.notifyListeners(activity, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * The counter changes before listeners run, so their snapshot already includes this start.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        this.startedCount.incrementAndGet();
        this.dispatchStartCallbacks();
        this.notifyListeners(activity, 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.startedCount.decrementAndGet();
        this.dispatchStartCallbacks();
        this.notifyListeners(activity, 5);
    }

    public void dispatchCreatedCallbacks() {
        if (!this.createdCallbacks.isEmpty()) {
            Iterator iterator = this.createdCallbacks.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item != null) throw new ClassCastException();

                try {
                    throw null;
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    public void dispatchStartCallbacks() {
        if (!this.startCallbacks.isEmpty()) {
            Iterator iterator = this.startCallbacks.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item != null) throw new ClassCastException();

                try {
                    throw null;
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    /**
     * One snapshot is shared by all listeners. A listener that throws is skipped, so the rest and
     * the lifecycle callback still run. Every listener must be a ActivityStateListener.
     */
    public void notifyListeners(Context activity, int eventType) {
        if (!this.listeners.isEmpty()) {
            ActivityState donationState = new ActivityState();
            donationState.context = activity;
            donationState.eventType = eventType;
            donationState.changedCount = this.changedCount.get();
            donationState.stackSize = this.activities.size();
            donationState.startCount = this.startedCount.get();
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ActivityStateListener stateListener = (ActivityStateListener) iterator.next();

                try {
                    stateListener.onStateChanged(donationState);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }

        }
    }

    /**
     * Off the main thread the add is posted to MultiHolder as an ActionRunnable instead of
     * touching the set on this thread. A listener that is already present is not added again.
     */
    public void addListener(ActivityStateListener listener) {
        if (!ResourceHelper.isMainThread()) {
            MultiHolder.getInstance().post(new ActionRunnable(8, this, listener));
        } else {
            this.listeners.add(listener);
        }

    }

    /**
     * Finishes every tracked activity from a copy taken under the lock, so destroy callbacks that
     * remove entries from the live list do not disturb the loop. A null entry is skipped, and an
     * exception from one finish does not stop the others.
     */
    public void finishAllActivities() {
        ArrayList snapshot;
        synchronized (this.activities) {
            snapshot = new ArrayList(this.activities);
        }

        LinkedList pending = new LinkedList(snapshot);

        while (!pending.isEmpty()) {
            Activity activity = (Activity) pending.remove(0);
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception exc) {
                    boolean inCompany = Logger.inCompany;
                }
            }
        }

    }

    /**
     * Returns the most recently created live activity, which need not be the resumed one, or null
     * when none are tracked.
     */
    public Activity getTopActivity() {
        synchronized (this.activities) {
            return !this.activities.isEmpty() ? (Activity) this.activities.get(this.activities.size() - 1) : null;
        }
    }

    /**
     * Read under the same lock that attach uses when it switches Application.
     */
    public Application getApplication() {
        synchronized (this) {
            return this.application;
        }
    }

}
