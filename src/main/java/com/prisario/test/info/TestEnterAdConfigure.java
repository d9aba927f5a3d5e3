/*
 * Captures the enter-ad settings of one test group and lists them as name:value lines for display.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.classify.AdManager;

import app.ads2.WelcomeInterstitialAd;

public class TestEnterAdConfigure implements ITestConfig {

    private final String mGroupName;
    private final boolean mFinishActivityWhenAdOpened;
    private final boolean mEnterAdExecuted;

    public TestEnterAdConfigure(String groupName, WelcomeInterstitialAd ad) {
        mGroupName = groupName;
        // Fixed value, not taken from the ad.
        mFinishActivityWhenAdOpened = true;
        // Records an app open first, so openAdShown is read only after that call has run.
        AdManager.recordAppOpen();
        mEnterAdExecuted = AdManager.openAdShown;
    }

    @Override
    public List<String> toTestInfo() {
        List<String> list = new ArrayList<>();
        list.add("groupName:" + mGroupName);
        list.add("finishActivityWhenAdOpened:" + mFinishActivityWhenAdOpened);
        list.add("enterAdExecuted:" + mEnterAdExecuted);
        return list;
    }
}
