/*
 * Bundles several unrelated helpers that share two generic slots, owner and payload, whose roles
 * depend on how the instance was built. The default int constructor, which the getInstance
 * singleton uses, gives a main-thread Handler and a tag map that the throttling methods use. Type
 * 3 backs the converter registry, and type 9 backs the lazily loaded set of audio file paths. The
 * other methods read a Messenger, a view tag with a result list, WorkManager's Room database, the
 * main activity with its prompt queue, or a subtitle file with a new name. A method called on an
 * instance built for another role fails its cast.
 */
package app.concurrent;

import app.task.TaskDispatchRunnable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import androidx.work.impl.WorkDatabase_Impl;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ActivityTracker;
import app.util.ViewFilter;

import app.util2.Preferences;

import app.gift.CallbackAdapter;

import appwall.loader.GiftLoader;

import app.delete.FileOperation;

import app.dialog2.NotificationPermissionDialog;

import app.ui.dialog.BaseDialogFragment;

import app.dialog.ThemeSelectDialog;

import app.media.tasks.PlaylistBackup;

import app.player3.ConsentHolder;

import app.player3.UiTask;

import app.classify.AdManager;

import app.consent.ConsentUpdateListener;

import app.prompt.PromptDismissListener;
import app.prompt.PromptRequest;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.MainActivity;

import com.bumptech.glide.util.MultiClassKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import sound.effect.equalizer.musicplayer.R;

/**
 * owner and payload hold different types depending on the constructor used; each method casts them
 * to the types it expects. (It also held jsoup's outer-HTML node visitor, which writes through
 * Node members private to jsoup; jsoup uses its own, and nothing in the app made one.)
 */
public final class AppHelper implements GiftLoader, ViewFilter {
    /**
     * Built by getInstance with type 0, so the shared instance carries the main-thread Handler and
     * the ConcurrentHashMap of ThrottleSlot. volatile lets the double-checked creation publish a
     * fully built object.
     */
    public static volatile AppHelper instance;

    /**
     * volatile because containsPath fills owner lazily under a lock and then reads it without one.
     */
    public volatile Object owner;
    public Object payload;

    public AppHelper(Object owner, Serializable payload) {
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * The first unsynchronized check skips the lock once the instance exists; the second, inside
     * the lock, stops two racing threads from each building one.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper(0);
                }
            }
        }
        return instance;
    }

    public AppHelper() {
    }

    /**
     * type 9 leaves owner null and uses an empty array as payload; type 3 gives an AtomicReference
     * and an ArrayMap; any other value a main-thread Handler with a tag map.
     */
    public AppHelper(int type) {
        if (type != 9) {
            if (type != 3) {
                this.owner = new Handler(Looper.getMainLooper());
                this.payload = new ConcurrentHashMap();
                return;
            }
            this.owner = new AtomicReference();
            this.payload = new ArrayMap();
            return;
        }
        this.payload = new byte[0];
    }

    /**
     * Taking the slot out of the map means a later postThrottled for this tag starts from a fresh
     * slot with lastRunTime 0. Its timer callback is removed from the Handler so it does not fire.
     * An unknown tag does nothing.
     */
    public void cancelThrottled(String tag) {
        ThrottleSlot slot = (ThrottleSlot) ((ConcurrentHashMap) this.payload).remove(tag);
        if (slot != null) {
            ((Handler) this.owner).removeCallbacks(slot.timerTask);
        }
    }

    /**
     * owner must be a Messenger; replyTo lets the receiver answer. If the target is gone, send
     * throws RemoteException, which reaches the caller.
     */
    public void sendReply(int what, Bundle bundle, Messenger replyTo) throws RemoteException {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = 1;
        message.setData(bundle);
        message.replyTo = replyTo;
        ((Messenger) this.owner).send(message);
    }

    /**
     * The key is built from all three classes, so a lookup must match the same triple, and putting
     * the same triple again replaces its list. This needs the type 3 constructor, whose payload is
     * the ArrayMap.
     */
    public void putConverters(Class forField, Class arrayType, Class arrayTypeWrapper, List converters) {
        // Locks the map so concurrent puts are serialized.
        synchronized ((ArrayMap) this.payload) {
            ((ArrayMap) this.payload).put(new MultiClassKey(forField, arrayType, arrayTypeWrapper), converters);
        }
    }

    /**
     * Collects the _data column of every row in MediaStore's external audio table. A null cursor
     * gives an empty set. On an exception the paths read so far are returned, and the finally
     * block closes the cursor on both return paths.
     */
    public static HashSet queryAudioPaths() {
        HashSet<String> set = new HashSet<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = (ActivityTracker.getInstance().getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    set.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            // Return the paths read so far
            return set;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return set;
    }

    @Override
    public boolean matches(View view) {
        // owner is the wanted tag and payload a list that gathers each matching view, so repeated
        // passes add the same view again. A view with a null tag never matches, because equals is
        // called on owner.
        Object tag = view.getTag();
        String str = (String) this.owner;
        if (!str.equals(tag)) return false;
        ArrayList<View> arrayList = (ArrayList<View>) this.payload;
        arrayList.add(view);
        return true;
    }

    /**
     * Loads the path set once, on first use, with double-checked locking that uses payload as the
     * lock; the type 9 constructor gives a null owner and an empty array for that lock. This
     * method never reloads the set, so files added later read as absent.
     */
    public boolean containsPath(String path) {
        if (this.owner == null) {
            synchronized (this.payload) {
                if (this.owner == null) {
                    this.owner = queryAudioPaths();
                }
            }
        }
        return ((HashSet) this.owner).contains(path);
    }

    // Runs the task at most once per interval for each tag; later calls replace the pending one.
    public void postThrottled(String tag, Runnable runnable, long intervalMillis) {
        // Off the main thread the same call is re-posted to the Handler, so every slot read and
        // write happens on one thread.
        if (!ResourceHelper.isMainThread()) {
            ((Handler) this.owner).post(() -> postThrottled(tag, runnable, intervalMillis));
            return;
        }
        ConcurrentHashMap<String, ThrottleSlot> concurrentHashMap = (ConcurrentHashMap<String, ThrottleSlot>) this.payload;
        ThrottleSlot slot = concurrentHashMap.get(tag);
        if (slot == null) {
            slot = new ThrottleSlot();
            concurrentHashMap.put(tag, slot);
        }
        // Example with interval 500: a run at 1000 and a call at 1200 give elapsed 200, so the
        // task is stored and the timer is reposted for 300 ms; a call at 1600 gives 600 and runs
        // at once. A new slot has lastRunTime 0, so its first call runs at once unless uptime is
        // below the interval.
        long now = SystemClock.uptimeMillis();
        long elapsed = now - slot.lastRunTime;
        TaskDispatchRunnable timerTask = slot.timerTask;
        Handler handler = (Handler) this.owner;
        if (elapsed >= intervalMillis) {
            // Clearing the timer and pendingTask first drops any earlier deferred task for this
            // tag in favour of this run.
            handler.removeCallbacks(timerTask);
            slot.pendingTask = null;
            slot.lastRunTime = now;
            runnable.run();
            return;
        }
        slot.pendingTask = runnable;
        // Removing before posting keeps one timer per tag, and each deferred call moves it to the
        // new remaining time.
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, intervalMillis - elapsed);
    }

    /**
     * Reads the work_spec_id of the dependency rows whose prerequisite_id matches. A null id is
     * bound as NULL, and because = NULL is never true in SQL, the list comes back empty.
     */
    public ArrayList getDependentIds(String prerequisiteId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (prerequisiteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, prerequisiteId);
        }
        RoomDatabase database = (WorkDatabase_Impl) this.owner;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both, even when
            // reading a row throws.
            cursor.close();
            query.release();
        }
    }

    // Shows the next queued startup prompt; each prompt continues the queue when done.
    public void processPendingDialogs() {
        // payload is the queue of PromptRequest items and owner the MainActivity; an empty queue
        // ends the chain.
        LinkedList linkedList = (LinkedList) this.payload;
        if (linkedList.isEmpty()) {
            return;
        }
        PromptRequest request = (PromptRequest) linkedList.remove(0);

        CallbackAdapter callback = new CallbackAdapter(this, 11);
        MainActivity mainActivity = (MainActivity) this.owner;
        switch (request.type) {
            case 1:
                // The flag is cleared before the install-time check, so the theme prompt gets at
                // most one chance even when it is not shown.
                if (Preferences.getInstance().getBoolean("theme_dialog", true)) {
                    Preferences.getInstance().putBoolean("theme_dialog", false);
                    PackageInfo packageInfo = null;
                    Context applicationContext = mainActivity.getApplicationContext();
                    try {
                        packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Equal first-install and last-update times mean the app has not been updated
                    // since install, so only a fresh install sees the theme dialog. A failed
                    // package lookup leaves packageInfo null and skips it.
                    if (packageInfo != null && packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                        BaseDialogFragment baseDialogFragment = new ThemeSelectDialog();
                        baseDialogFragment.dismissListener = new PromptDismissListener(callback, 1);
                        baseDialogFragment.show(mainActivity.getSupportFragmentManager(), "DialogSkin");
                        return;
                    }
                }
                ((AppHelper) callback.target).processPendingDialogs();
                return;
            default:
                ConsentHolder consentHolder = new ConsentHolder();
                if (Logger.inCompany) {
                    consentHolder.debugMode = true;
                }
                consentHolder.action = new PlaylistBackup(22);
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("PrivacyPolicy", 0);
                long savedTime = sharedPreferences.getLong("consent_request_time", 0L);
                long currentTime = System.currentTimeMillis();
                // Ask for consent at most once a day, unless debugging
                if (currentTime - savedTime >= 86400000 || (consentHolder.debugMode && Logger.inCompany)) {
                    mainActivity.getSharedPreferences("PrivacyPolicy", 0).edit().putLong("consent_request_time", currentTime).apply();
                    ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mainActivity);
                    ConsentRequestParameters.Builder tagForUnderAgeOfConsent = new ConsentRequestParameters.Builder()
                            .setTagForUnderAgeOfConsent(false);
                    // In debugMode under Logger.inCompany, the request carries debug settings with
                    // setDebugGeography(1) and this device's id as a test device.
                    if (consentHolder.debugMode && Logger.inCompany) {
                        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mainActivity)
                                .setDebugGeography(1)
                                .addTestDeviceHashedId(AdManager.getAndroidId(mainActivity))
                                .build();
                        tagForUnderAgeOfConsent.setConsentDebugSettings(debugSettings);
                    }
                    ConsentRequestParameters consentRequestParameters = tagForUnderAgeOfConsent.build();
                    // The result comes back later through ConsentUpdateListener and the
                    // CallbackAdapter, and the queue moves on as soon as the request is sent,
                    // without waiting for it.
                    consentInformation.requestConsentInfoUpdate(mainActivity, consentRequestParameters, new ConsentUpdateListener(consentInformation, consentHolder, mainActivity), new CallbackAdapter(consentHolder, 17));
                } else {
                    PlaylistBackup.runAction(2);
                }
                ((AppHelper) callback.target).processPendingDialogs();
                return;
            case 0:
                // The flag is cleared first, so the notification prompt is tried at most once. It
                // shows only on oppo or vivo devices, and only when the ROM helper reports a
                // nonzero status for the check.
                if (Preferences.getInstance().getBoolean("show_notification_permission", true)) {
                    Preferences.getInstance().putBoolean("show_notification_permission", false);
                    if (AppUtils.isManufacturer("oppo") || AppUtils.isManufacturer("vivo")) {
                        if (app.util3.AppHelper.getRomHelper().checkPermission(mainActivity, 32).status != 0) {
                            BaseDialogFragment baseDialogFragment = new NotificationPermissionDialog();
                            baseDialogFragment.dismissListener = new PromptDismissListener(callback, 0);
                            baseDialogFragment.show(mainActivity.getSupportFragmentManager(), null);
                            return;
                        }
                    }
                }
                ((AppHelper) callback.target).processPendingDialogs();
        }
    }

    @Override
    public void load(Context context, FileOperation fileOperation, boolean confirmed) {
        // Does nothing unless confirmed. Otherwise the subtitle file's path and the new name from
        // payload go to a task on the IO executor, together with a UiTask on this helper. The
        // success toast shows as soon as the task is queued, before it runs.
        if (confirmed) {
            VideoSubtitleFile videoSubtitleFile = (VideoSubtitleFile) this.owner;
            String filePath = videoSubtitleFile.filePath;
            String newName = (String) this.payload;
            UiTask uiTask = new UiTask(21, this, context);

            ResourceHelper.getIoExecutor().execute(new androidx.emoji2.text.TripleTask(filePath, 4, newName, uiTask));
            AppUtils.showLongToast(context, R.string.rename_success);
        }
    }
}
