package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's ad library view com.prisario.adv.BannerAdsContainer: the banner slot
 * at the bottom of a screen. No ad ever loads, so it stays empty and hidden.
 */
public class BannerAdsContainer extends FrameLayout {
    public boolean adEnable = true;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    /** Asks for a new banner; there is no fill. */
    public void refreshAd() {
    }
}
