/*
 * Process-wide ad state: flags for the app-open ad flow, an open counter kept in preferences, and
 * shared config holders whose contents are replaced in place. recordAppOpen runs once per process,
 * guarded by started. It raises the stored open count and resets the show flags and the
 * interstitial counters. scheduleOpenAdTask and cancelPendingTask work as a pair around one
 * delayed task, and the scheduled flag keeps at most one post pending. markRated cancels that
 * post.
 */
package app.classify;

import android.content.Context;
import android.provider.Settings;

import androidx.emoji2.text.SimpleTask;

import app.ads2.MusicInterstitialAd;
import app.lifecycle.AdConfig;
import app.library.MusicDao;
import app.loader.PreferenceGroups;
import app.util2.Preferences;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.util2.AppDialogHelper;
import app.video.files.WebViewFactoryAdapter;
import video.overlay.PlayerCallbacks;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class AdManager {
    public static boolean adsEnabled;
    public static final AdConfig settings = new AdConfig(1);
    public static final PreferenceGroups listeners = new PreferenceGroups(1);
    public static final MusicDao counters = new MusicDao(10);
    public static final WebViewFactoryAdapter tracker = new WebViewFactoryAdapter();
    public static final AppDialogHelper taskMap = new AppDialogHelper(10);
    public static final PlayerCallbacks prefs = new PlayerCallbacks(22);
    public static boolean started;
    public static boolean resumed;
    public static boolean scheduled;
    /**
     * The single task posted by scheduleOpenAdTask; cancelPendingTask needs this same reference to
     * remove it.
     */
    public static final SimpleTask openAdTask = new SimpleTask(7);
    public static boolean firstOpen;
    public static boolean openAdShown;
    public static int openCount;
    public static boolean canShowInterstitial = true;
    public static boolean canShowAd = true;
    public static boolean loadingOpenAd;
    /** Whether the welcome screen skips the app-open ad, and whether loaded ads may be taken yet. */
    public static boolean skipAppOpen;
    public static boolean adsReady;
    /** Whether leaving the app may show the native exit dialog. */
    public static boolean nativeExitEnabled;
    /**
     * The debug taps that open the ad test screen: time of the last one and how many in a row.
     */
    public static long lastTapTime;
    public static int tapCount;

    /**
     * Does nothing if no task is pending. Clearing the flag lets a later schedule call post again.
     */
    public static void cancelPendingTask() {
        if (scheduled) {
            scheduled = false;
            MultiHolder.getInstance().removeCallbacks(openAdTask);
        }
    }

    /** Once the user has gone to rate the app, the pending open-ad task is dropped. */
    public static void markRated() {
        cancelPendingTask();
    }

    /**
     * The request has no extra settings. The toast only appears when Logger.inCompany is set.
     */
    public static AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (Logger.inCompany) {
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            AppUtils.showToastMessage(activityTracker.getApplication(), "请求携带测试设备号");
        }
        return builder.build();
    }

    /**
     * Returns the ANDROID_ID setting, passed through AppUtils.md5Hex and upper-cased. A missing id
     * or any exception gives an empty string.
     */
    public static String getAndroidId(Context context) {
        try {
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (string != null) {
                return AppUtils.md5Hex(string).toUpperCase();
            }
            return "";
        } catch (Exception unused) {
            boolean inCompany = Logger.inCompany;
            return "";
        }
    }

    public static void recordAppOpen() {
        int i;
        if (!started) {
            started = true;
            openAdShown = false;
            canShowAd = true;
            canShowInterstitial = true;
            // The stored count plus one. firstOpen is true only when the result is 1; for example,
            // a stored 3 becomes 4 and firstOpen is false.
            openCount = i = Preferences.getInstance().getInt("app_open_count", 0) + 1;
            firstOpen = i <= 1;
            // Here putInt takes the value before the key.
            Preferences.getInstance().putInt(i, "app_open_count");
            MusicInterstitialAd.showCount = 0;
            MusicInterstitialAd.firstLaunch = true;
            MusicInterstitialAd.firstShown = false;
        }
    }

    public static void scheduleOpenAdTask() {
        if (!scheduled) {
            scheduled = true;
            // Posts the task with a 4000 ms delay. A call while it is already pending is ignored,
            // so the delay does not restart.
            MultiHolder.getInstance().postDelayed(openAdTask, 4000L);
        }
    }

    /**
     * Copies into the shared final settings object instead of replacing it. Both entries maps must
     * be LinkedHashMap or the casts throw, and the source order is kept.
     */
    public static void copyConfig(AdConfig adConfig) {
        AdConfig config = settings;
        config.primary = adConfig.primary;
        config.secondary = adConfig.secondary;
        LinkedHashMap entries = (LinkedHashMap) config.entries;
        entries.clear();
        entries.putAll((LinkedHashMap) adConfig.entries);
    }

    /**
     * Replaces the contents of taskMap's target in place; both targets must be HashMap or the
     * casts throw.
     */
    public static void copyMap(AppDialogHelper appDialogHelper) {
        HashMap entries = (HashMap) taskMap.target;
        entries.clear();
        entries.putAll((HashMap) appDialogHelper.target);
    }
}
