/*
 * Decides what to show through the main activity for this slot: the rate dialog when it is
 * enabled, else a native-ad dialog built from a loaded native ad, a gift or both, else nothing.
 * Each path that shows no dialog runs onDone at once. The native dialog is handed onDone, while
 * the rate dialog gets a CallbackAdapter instead. canShow returns false whatever platform it is
 * given.
 */
package app.ads2;

import android.os.SystemClock;

import androidx.appcompat.app.HostCallback;

import app.util.AppUtils;

import app.util.PaddingInsetsListener;

import app.slot.AdSlot;

import app.ads.Ad;

import app.lifecycle.AdConfig;

import app.classify.AdManager;

import app.control.AdController;

import app.gift.CallbackAdapter;

import app.action.PendingAction;
import app.loader.AdHelper;

import app.media.tasks.AdLoader;


import app.dispatch2.DelegatingTask;

import app.rate.NativeAdDialog;

import app.rate.RateDialog;

import app.wall.pick.RatePicker;

import app.gift.GiftManager;

import app.exitview.ExitAdView;

import app.exitview.ExitGiftAdView;

import app.exitview.GiftAdView;

import app.cache.AdCache;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.music.activity.MainActivity;

public final class ExitInterstitialAd extends AdSlot {
    public AdHelper helper;
    /** Run by onDone once the exit flow is over. */
    public PendingAction adLoader;
    public final MainActivity activity;
    /**
     * Handed to whichever dialog is shown, the rate dialog or the native-ad dialog.
     */
    public final PaddingInsetsListener lock = new PaddingInsetsListener(0);
    /**
     * Single completion task, run directly on every path that shows no dialog and passed to
     * NativeAdDialog otherwise.
     */
    public final DelegatingTask onDone = new DelegatingTask(this, 9);
    /** The exit dialog's look, read by the ad test screen. */
    public final Config config = new Config();

    /** Whether the exit dialog is drawn on the black theme. */
    public static final class Config {
        public boolean blackTheme;
    }

    public ExitInterstitialAd(MainActivity activity) {
        super(6, false);
        this.activity = activity;
        this.adKey = "exit_interstitial_ad";
    }

    @Override
    public final void show(Ad ad, boolean cache) {
        long realtime = SystemClock.elapsedRealtime();
        AdConfig config = AdManager.settings;
        // The slot is skipped within two seconds of boot (elapsedRealtime counts from boot), when
        // ads are disabled, or with no network. For example, at a realtime of 1500 ms onDone runs
        // straight away.
        boolean excluded = realtime < 2000L || AdManager.settings.disabled || !AppUtils.isNetworkConnected(activity);
        if (excluded) {
            onDone.run();
            return;
        }

        // Needs both AdManager.canShowAd and the stored preference, which counts as true when it
        // was never written.
        boolean rateEnabled = AdManager.canShowAd && app.media.helper.AppUtils.getAdvPreferences().getBoolean("preference_key_adv_rate", true);
        // The rate dialog takes priority. When the dialog is shown, this path returns without running onDone here.
        if (rateEnabled) {
            CallbackAdapter callback = new CallbackAdapter(this, 18);
            RateDialog currentDialog = RateDialog.currentDialog;
            // A dialog needs a live activity, so a finishing or destroyed one falls through to
            // onDone instead.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                RateDialog.currentDialog = new RateDialog(activity, lock, true, true, callback);
                RateDialog.currentDialog.show();
            } else {
                onDone.run();
            }
            return;
        }
        if (!AdManager.nativeExitEnabled) {
            onDone.run();
            return;
        }
        NativeAdDialog currentDialog2 = NativeAdDialog.current;
        if (activity.isFinishing() || activity.isDestroyed()) {
            onDone.run();
            return;
        }
        String nativePlacement = "ADMOB_NATIVE_EXIT";
        // Falls back to the generic native placement when RequestBuilder.getAdmobIdGroup has no group for the
        // exit placement.
        if (RequestBuilder.getAdmobIdGroup("ADMOB_NATIVE_EXIT") == null) {
            nativePlacement = "ADMOB_NATIVE";
        }
        AdController controller = AdController.getInstance();
        AdManager.recordAppOpen();
        // canShow1 ends up true only when the placement is allowed and the loader's cache already
        // holds an ad in state 2 under the group's name.
        boolean canShow1 = RequestBuilder.isAdAllowed(-1, nativePlacement, null);
        boolean isCached = false;
        if (!canShow1) {
            canShow1 = false;
        } else {
            AdLoader loader = controller.loader;
            AdmobIdGroup group = RequestBuilder.getAdmobIdGroup(nativePlacement);
            if (group != null) {
                group.getType();
                Ad ad2 = (Ad) ((AdCache) loader.cache).ads.get(group.getName());
                if (ad2 != null && ad2.state == 2) {
                    isCached = true;
                }
            }
            // the native ad is only shown right away when one is already loaded
            canShow1 = isCached;
        }
        if (!canShow1) {
            AdController.getInstance().loader.load(nativePlacement);
        }
        // A gift chosen by a RatePicker can stand in for the ad or be shown beside it.
        GiftEntity gift = (GiftEntity) ((GiftManager) GiftManager.getInstance().manager).pickGift(new RatePicker());
        boolean showGift = gift != null;
        if (canShow1 || showGift) {
            HostCallback contentView;
            // View choice: ad and gift give ExitGiftAdView, ad alone gives ExitAdView with its
            // placement set, and gift alone gives GiftAdView.
            if (canShow1) {
                if (showGift) {
                    contentView = new ExitGiftAdView(activity, nativePlacement, gift);
                } else {
                    ExitAdView adView = new ExitAdView(activity);
                    contentView = adView;
                    adView.placement = nativePlacement;
                }
            } else {
                AdController.getInstance().loader.load(nativePlacement);
                contentView = new GiftAdView(activity, gift);
            }
            NativeAdDialog.current = new NativeAdDialog(activity, lock, onDone, contentView);
            // The dialog is shown only if the content view put a child into its container. An
            // empty container falls through to release and onDone.
            if (NativeAdDialog.current.container.getChildCount() > 0) {
                NativeAdDialog.current.show();
                return;
            }
        }
        // Reached when there is neither a ready ad nor a gift, or when the container stayed empty.
        NativeAdDialog.release();
        onDone.run();
    }

    @Override
    public final boolean canShow(String previousPlatform) {
        return false;
    }
}
