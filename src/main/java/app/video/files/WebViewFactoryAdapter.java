/*
 * Plays several unrelated roles chosen by the object held in delegate: a wrapper around a WebView
 * provider factory, a painter of ad-unit labels that keeps a Paint, a store for version limits and
 * timestamps through a PreferenceHelper, a menu click handler for the lyric list activity, a
 * reward listener, and a test-info source that holds a Class. Each method casts delegate to the
 * type its role needs, so calling it on an instance built for another role throws
 * ClassCastException. A lazily created singleton holds the app's video_preference
 * SharedPreferences.
 */
package app.video.files;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.R;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;
import com.prisario.test.info.ITestConfig;

import app.webview.ImagePathChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.player3.MusicUtil;

import app.dispatch2.PreferenceHelper;
import app.config.Limit;
import app.config.RuleGroup;
import app.ads.RewardedAdManager;

import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class WebViewFactoryAdapter implements ImagePathChecker, OnUserEarnedRewardListener, ITestConfig, Toolbar.OnMenuItemClickListener {
    /**
     * Set once by getInstance and returned on every later call.
     */
    public static WebViewFactoryAdapter instance;

    // Wrapped object; its actual type depends on which role this instance plays.
    public Object delegate;

    public WebViewFactoryAdapter(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Orders RuleGroups by name: a null name sorts before a non-null one, and two nulls compare
     * equal. If both names parse into non-empty integer arrays, the first differing part decides;
     * for [1,2] against [1,10] the result is -8. When one array is a prefix of the other, the
     * shorter sorts first; [1,2] against [1,2,0] gives -1.
     */
    public static int compareVersions(Object obj, Object obj2) {
        String str = ((RuleGroup) obj).name;
        String str2 = ((RuleGroup) obj2).name;

        if (str != null) {
            if (str2 != null) {

                int[] firstParts = AppUtils.parseIntArray(str);

                int[] secondParts = AppUtils.parseIntArray(str2);

                // An array that fails to parse counts as length 0, which sends the comparison to
                // plain String.compareTo below.
                int minLength = Math.min(firstParts == null ? 0 : firstParts.length, secondParts == null ? 0 : secondParts.length);

                if (minLength > 0) {

                    int i = 0;

                    while (i < minLength) {

                        int diff = firstParts[i] - secondParts[i];

                        if (diff == 0) {

                            i++;

                        } else {

                            return diff;

                        }

                    }

                    return firstParts.length - secondParts.length;

                }

                return str.compareTo(str2);

            }

            return 1;
        }
        return str2 != null ? -1 : 0;
    }

    /**
     * The first test skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static WebViewFactoryAdapter getInstance() {
        if (instance == null) {

            synchronized (WebViewFactoryAdapter.class) {

                if (instance == null) {

                    WebViewFactoryAdapter webViewFactoryAdapter = new WebViewFactoryAdapter();

                    // Mode 0 is Context.MODE_PRIVATE.
                    webViewFactoryAdapter.delegate = ActivityTracker.getInstance().getApplication().getSharedPreferences("video_preference", 0);

                    instance = webViewFactoryAdapter;

                }

            }

        }

        return instance;

    }

    @Override
    public final String[] getSupportedFeatures() {

        return ((WebViewProviderFactoryBoundaryInterface) this.delegate).getSupportedFeatures();

    }

    /**
     * Draws a label centred across width i, with its bottom edge at y = i2. The Paint is built on
     * the first call and reused afterwards, and its color is changed for each draw.
     */
    public final void drawAdmobLabel(Canvas canvas, int i, int i2, String str) {

        if (((Paint) this.delegate) == null) {

            this.delegate = new Paint();

            ((Paint) this.delegate).setColor(-R.anim.abc_fade_in);

            ((Paint) this.delegate).setTextSize(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 10.0f));

            ((Paint) this.delegate).setTypeface(Typeface.DEFAULT_BOLD);

            ((Paint) this.delegate).setStyle(Paint.Style.FILL);

        }

        StringBuilder builder = new StringBuilder();

        // Drops the six-character ADMOB_ prefix, so "ADMOB_BANNER" becomes "BANNER"; the text
        // after the slash is the last path segment of the group's ad id.
        if (str.startsWith("ADMOB_")) {

            builder.append(str.substring(6));

        } else {

            builder.append(str);

        }

        builder.append("/");

        AdmobIdGroup admobIdGroup = RequestBuilder.getAdmobIdGroup(str);

        // A missing group or an id without a slash leaves -1, which puts "error" in the label.
        int slashIndex = admobIdGroup != null ? admobIdGroup.getId().lastIndexOf("/") : -1;

        if (slashIndex >= 0) {

            builder.append(admobIdGroup.getId().substring(slashIndex + 1));

        } else {

            builder.append("error");

        }

        String string = builder.toString();

        float textWidth = ((Paint) this.delegate).measureText(string);

        float textHeight = AppUtils.getTextHeight((Paint) this.delegate);

        ((Paint) this.delegate).setColor(-1382166);

        float width = i;

        // With width 300 and text width 100, left is 100 and the rectangle spans 98 to 202,
        // padding 2 px on each side.
        float left = (width - textWidth) / 2.0f;

        float bottom = i2;

        canvas.drawRect((left - 2.0f), ((bottom - textHeight) - 1.0f), (((textWidth + width) / 2.0f) + 2.0f), bottom, (Paint) this.delegate);

        ((Paint) this.delegate).setColor(-13845805);

        // The baseline is derived from the rectangle's vertical centre, which lies half a text
        // height above the bottom, less 0.5.
        canvas.drawText(string, left, AppUtils.getTextBaselineY((Paint) this.delegate, (bottom - (textHeight / 2.0f)) - 0.5f), (Paint) this.delegate);

    }

    /**
     * Turns the raw object returned by the factory into the support-library boundary interface
     * through BoundaryInterfaceReflectionUtil; getDropDataProvider, getProfileStore and getStatics
     * convert their results the same way.
     */
    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).createWebView(webView));
    }

    // Preference keys are tied to app version 597.
    public final String buildKey(String str, String str2) {
        // buildKey("ads", "last_time") returns "ads_last_time_597".
        return str + "_" + str2 + "_" + 597;
    }

    /**
     * Returns a non-zero cached value from preferences if there is one. Otherwise it scans the
     * rules in order and stops at the first whose inclusive version range contains 597 and whose
     * strategy is keep-assets (1) or keep-sdcard (2); matching rules with other strategies are
     * skipped. A result of 0 is never stored, so it is worked out again on each call, and a
     * non-zero result is stored only when save is true.
     */
    public final int checkVersionLimit(boolean save, String str, Object obj) {
        RuleGroup ruleGroup = (RuleGroup) obj;
        String str2 = buildKey(str, "version_limit");
        PreferenceHelper prefHelper = (PreferenceHelper) this.delegate;
        int i = prefHelper.getInt(str2, 0);
        if (i != 0) {
            return i;
        }
        Iterator<Limit> it = ruleGroup.rules.iterator();
        int i2 = 0;
        while (true) {
            if (it.hasNext()) {
                Limit next = it.next();
                if (597 >= next.minAppVersion && 597 <= next.maxAppVersion) {
                    String str3 = next.strategy;
                    if ("keep-assets".equals(str3)) {
                        i2 = 1;
                        break;
                    }
                    if ("keep-sdcard".equals(str3)) {
                        i2 = 2;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        if (save && i2 != 0) {
            prefHelper.putInt(i2, buildKey(str, "version_limit"));
        }
        return i2;
    }

    /**
     * Does nothing when the helper has no SharedPreferences.
     */
    public final void saveLastTime(long time, String str) {
        String str2 = buildKey(str, "last_time");
        SharedPreferences sharedPreferences = ((PreferenceHelper) this.delegate).getPrefs();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(str2, time).apply();
        }
    }

    @Override
    public final DropDataContentProviderBoundaryInterface getDropDataProvider() {
        return (DropDataContentProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(DropDataContentProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getDropDataProvider());
    }

    @Override
    public final ProfileStoreBoundaryInterface getProfileStore() {
        return (ProfileStoreBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(ProfileStoreBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getProfileStore());
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getStatics());
    }

    /**
     * Reports the click as handled in both branches; unsupported music shows a toast, and
     * otherwise the lyric browser opens with the music under KEY_MUSIC.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ActivityLyricList activityLyricList = (ActivityLyricList) this.delegate;
        Music music = activityLyricList.music;
        if (MusicUtil.isUnsupported(music)) {
            AppUtils.showLongToast(activityLyricList, sound.effect.equalizer.musicplayer.R.string.music_unsupported);
        } else {
            Intent intent = new Intent(activityLyricList, ActivityLrcBrowser.class);
            intent.putExtra("KEY_MUSIC", music);
            activityLyricList.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        boolean inCompany = Logger.inCompany;

        ((RewardedAdManager) this.delegate).getClass();

    }

    /**
     * Returns a single entry naming the delegate class, or "feedback:null" when delegate is null.
     */
    @Override
    public final List toTestInfo() {
        ArrayList arrayList = new ArrayList();
        Object obj = this.delegate;
        Class cls = (Class) obj;
        arrayList.add("feedback:" + (cls != null ? cls.getName() : "null"));
        return arrayList;
    }

    /**
     * Leaves delegate null; getInstance sets it right after construction.
     */
    public WebViewFactoryAdapter() {}
}
