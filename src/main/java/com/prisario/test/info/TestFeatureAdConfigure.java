/*
 * Captures the interstitial settings of one feature test group and renders them as name:value
 * lines, ending with a label for the online strategy flag. Only a MusicInterstitialAd gets real
 * interval settings; any other ad keeps the defaults.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.ads2.BaseInterstitialAd;
import app.ads2.MusicInterstitialAd;

import app.media.helper.AppUtils;

public class TestFeatureAdConfigure implements ITestConfig {
    private final String mGroupName;
    private final boolean mFinishActivityWhenAdOpened;
    private final boolean mShowGiftAdWhenFailed;
    private final String mIntervalClassify;
    private final String mIntervalType;
    private final boolean mShowInterstitialAd;
    private final int mDefaultIntervalCount;
    private final int mFirstIntervalCount;
    private final int mFirstIntervalCountIfEnterAdShown;
    private final int mIncrementIntervalCount;


    public TestFeatureAdConfigure(String groupName, BaseInterstitialAd ad) {
        mGroupName = groupName;
        // Fixed values; only the fields set below depend on the ad type.
        mFinishActivityWhenAdOpened = false;
        mShowGiftAdWhenFailed = true;
        // Defaults for ads that are not a MusicInterstitialAd: null classify and type, no
        // interstitial, counts of -1 and an increment of 1.
        String intervalClassify = null;
        String intervalType = null;
        boolean showInterstitialAd = false;
        int defaultIntervalCount = -1, firstIntervalCount = -1;
        int firstIntervalCountIfEnterAdShown = -1, incrementIntervalCount = 1;

        // Music ads use the music classify and main type, a default interval of 20, a first
        // interval of 1, -1 for the enter-ad-shown case and an increment of 1.
        if (ad instanceof MusicInterstitialAd) {
            MusicInterstitialAd ia = (MusicInterstitialAd) ad;
            intervalClassify = "music";
            intervalType = "main";
            showInterstitialAd = true;
            defaultIntervalCount = 20;
            firstIntervalCount = 1;
            firstIntervalCountIfEnterAdShown = -1;
            incrementIntervalCount = 1;
        }
        mIntervalClassify = intervalClassify;
        mIntervalType = intervalType;
        mShowInterstitialAd = showInterstitialAd;
        mDefaultIntervalCount = defaultIntervalCount;
        mFirstIntervalCount = firstIntervalCount;
        mFirstIntervalCountIfEnterAdShown = firstIntervalCountIfEnterAdShown;
        mIncrementIntervalCount = incrementIntervalCount;
    }

    @Override
    public List<String> toTestInfo() {
        List<String> list = new ArrayList<>();
        list.add("groupName:" + mGroupName);
        list.add("finishActivityWhenAdOpened:" + mFinishActivityWhenAdOpened);
        list.add("showGiftAdWhenFailed:" + mShowGiftAdWhenFailed);
        list.add("showInterstitialAd:" + mShowInterstitialAd);
        // A null classify or type prints as the text null through string concatenation.
        list.add("intervalClassify:" + mIntervalClassify);
        list.add("intervalType:" + mIntervalType);
        list.add("defaultIntervalCount:" + mDefaultIntervalCount);
        list.add("firstIntervalCount:" + mFirstIntervalCount);
        list.add("firstIntervalCountIfEnterAdShown:" + mFirstIntervalCountIfEnterAdShown);
        list.add("incrementIntervalCount:" + mIncrementIntervalCount);
        String interstitialFlag;
        // The flag is looked up with mIntervalClassify, which is null for non-music ads; -1 and 0
        // each get their own label and any other value gets the third.
        switch (AppUtils.getInterstitialFlag(mIntervalClassify)) {
            case -1:
                interstitialFlag = "\u4f7f\u7528\u672c\u5730\u914d\u7f6e";
                break;
            case 0:
                interstitialFlag = "\u4f7f\u7528\u7ebf\u4e0a\u7981\u6b62";
                break;
            default:
                interstitialFlag = "\u4f7f\u7528\u7ebf\u4e0a\u5f00\u542f";
                break;
        }
        list.add("firstOnlineStrategy:" + interstitialFlag);
        return list;
    }
}
