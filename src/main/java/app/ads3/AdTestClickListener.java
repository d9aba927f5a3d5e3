/*
 * Handles clicks on the ad test screen: kind 0 goes back, kind 1 opens the Mobile Ads inspector,
 * and any other kind runs a configuration check. The check loads two property sets and tests their
 * URLs, file names and campaign fields against fixed values and against each other. It then builds
 * an expected ad configuration and diffs its test info with the live set from AdManager. All
 * findings are joined into one text, shown in the activity's result view, and the view animator
 * switches to child 1.
 */
package app.ads3;

import android.app.Application;
import android.view.View;

import app.gift.CallbackAdapter;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import app.util2.AppDialogHelper;

import app.lifecycle.AdConfig;

import com.google.android.gms.ads.MobileAds;
import com.prisario.test.ActivityAdvTest;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheKeyGenerator;

import admanager.AdConfigSet;

import app.ads.AdManager;

import config.GiftConfig;

/**
 * Each instance serves one button: kind picks the action in onClick, and activity is the screen it
 * acts on.
 */
public final class AdTestClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityAdvTest activity;

    public AdTestClickListener(ActivityAdvTest activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityAdvTest me = activity;
        switch (kind) {
            case 0: {
                me.onBackPressed();
                break;
            }
            case 1: { // 打开 Admob 调试页面
                // The inspector opens over the activity; the CallbackAdapter built with 27 is
                // passed as the listener called when the inspector closes.
                MobileAds.openAdInspector(me, new CallbackAdapter(me, 27));
                break;
            }
            default: { // 检测各种配置
                // Child 1 is the result page, so while the report is shown a further tap does
                // nothing instead of rebuilding it.
                if (me.viewAnimator.getDisplayedChild() == 1) {
                    return;
                }
                TaskHelper h = TaskHelper.getInstance();
                h.getClass();
                // Collects one line per failed check; an empty builder at the end means every
                // property check passed.
                StringBuilder builder = new StringBuilder();

                Application app = ActivityTracker.getInstance().getApplication();
                GiftConfig gift = CacheKeyGenerator.loadProperties(app, "pop.properties");
                GiftConfig game = CacheKeyGenerator.loadProperties(app, "pop_game.properties");
                // Each URL check calls equals on the expected literal, so a null field counts as a
                // mismatch rather than throwing.
                if (!"https://app.example/".equals(gift.BASE_URL)) {
                    builder.append("pop.properties:BASE_URL错误\n");
                }
                if (!"https://cdn.example/".equals((String) gift.SECOND_BASE_URL)) {
                    builder.append("pop.properties:SECOND_BASE_URL错误错误\n");
                }
                if (!"https://files.example/".equals((String) gift.THIRD_BASE_URL)) {
                    builder.append("pop.properties:THIRD_BASE_URL错误\n");
                }

                if (!"https://app.example/".equals(game.BASE_URL)) {
                    builder.append("pop_game.properties:BASE_URL错误\n");
                }
                if (!"https://cdn.example/".equals((String) game.SECOND_BASE_URL)) {
                    builder.append("pop_game.properties:SECOND_BASE_URL错误错误\n");
                }
                if (!"https://files.example/".equals((String) game.THIRD_BASE_URL)) {
                    builder.append("pop_game.properties:THIRD_BASE_URL错误\n");
                }
                if (!"giftListGame.xml".equals((String) game.LIST_FILE_NAME)) {
                    builder.append("pop_game.properties:LIST_FILE_NAME错误\n");
                }

                // The game campaign source must be the main source with "game" appended, e.g. main
                // "abc" needs game "abcgame"; a null main source becomes "nullgame" through string
                // concatenation. The medium must match exactly.
                if (!AppUtils.objectEquals((String) gift.CAMPAIGN_SOURCE + "game", (String) game.CAMPAIGN_SOURCE)) {
                    builder.append("pop.properties:CAMPAIGN_SOURCE错误\n");
                }
                if (!AppUtils.objectEquals((String) gift.CAMPAIGN_MEDIUM, (String) game.CAMPAIGN_MEDIUM)) {
                    builder.append("pop.properties:CAMPAIGN_MEDIUM错误\n");
                }
                // These checks call startsWith on the field itself, so each of these file names
                // must be non-null.
                if (!((String) gift.LIST_FILE_NAME).startsWith("giftAd")) {
                    builder.append("pop.properties:LIST_FILE_NAME 必须使用giftAdXxx.xml\n");
                }
                if (!((String) gift.SECOND_FILE_NAME).startsWith("giftAd")) {
                    builder.append("pop_game.properties:SECOND_FILE_NAME 必须使用giftAdXxx.xml\n");
                }
                if (!((String) gift.THIRD_FILE_NAME).startsWith("giftAd")) {
                    builder.append("pop_game.properties:THIRD_FILE_NAME 必须使用giftAdXxx.xml\n");
                }

                // A blank line separates the property findings from the ad-config section, and it
                // is added only when there are findings.
                if (builder.length() != 0) {
                    builder.append("\n");
                }

                // 比较 两个来源的配置
                AdConfig activityAd = new AdConfig(1);
                List<String> conflictInfo = new ArrayList<>();
                AppDialogHelper rateAd = new AppDialogHelper(10);
                // These calls set up the expected main ad configuration, which is then compared
                // with the live one held by AdManager.
                activityAd.setAdCount(6, false);
                activityAd.setInterstitial("ADMOB_INTERSTITIAL_MAIN", false);
                activityAd.setInterstitial("ADMOB_INTERSTITIAL_EXIT", false);
                activityAd.setDefaults();
                activityAd.setAppOpen("enter_app_open_ad", false);

                AdConfigSet configSet = AdManager.getInstance().getConfigSet();
                ArrayList<String> toTestInfo = new ArrayList<>();
                // Lines found in only one list of each pair go into one shared list, first for the
                // main configs, then for the rate configs; the casts require toTestInfo to return
                // ArrayList instances.
                TaskHelper.addSymmetricDifference((ArrayList<String>) activityAd.toTestInfo(), (ArrayList<String>) configSet.adConfig.toTestInfo(), toTestInfo);
                TaskHelper.addSymmetricDifference((ArrayList<String>) rateAd.toTestInfo(), (ArrayList<String>) configSet.rateAdConfig.toTestInfo(), toTestInfo);
                if (!toTestInfo.isEmpty()) {
                    builder.append("广告配置差异参数:");
                    for (String line : toTestInfo) {
                        builder.append("\n  ").append(line);
                    }
                }
                String str = builder.toString();
                boolean inCompany = Logger.inCompany;
                me.resultView.setText(str);
                me.viewAnimator.setDisplayedChild(1);
            }
        }
    }
}
