/*
 * Captures the exit-ad settings of one test group and lists them as name:value lines. The rate,
 * gift and exit dialog flags are fixed true, and only the theme comes from the ad's config.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.ads2.ExitInterstitialAd;

public class TestExitAdConfigure implements ITestConfig {
    private final String mGroupName;
    private final boolean mShowRateDialog;
    private final boolean mShowExitDialog;
    private final boolean mShowRateGift;
    private final boolean mBlackTheme;

    public TestExitAdConfigure(String groupName, ExitInterstitialAd ad) {
        mGroupName = groupName;
        mShowRateDialog = true;
        mShowExitDialog = true;
        mShowRateGift = true;
        mBlackTheme = ad.config.blackTheme;
    }

    @Override
    public List<String> toTestInfo() {
        List<String> list = new ArrayList<>();
        list.add("groupName:" + mGroupName);
        list.add("showRateDialog:" + mShowRateDialog);
        // Lines follow this order, not the field order.
        list.add("showRateGift:" + mShowRateGift);
        list.add("showExitDialog:" + mShowExitDialog);
        list.add("blackTheme:" + mBlackTheme);
        return list;
    }
}
