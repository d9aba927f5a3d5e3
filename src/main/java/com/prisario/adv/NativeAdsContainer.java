package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.Ad;

import com.prisario.adv.request.RequestBuilder;

import nativead.OnNativeViewChangedListener;

/**
 * Holds the native ad of one placement (groupName) in the layout inflateLayoutId. It stays hidden
 * until the ad pool hands it a loaded ad; with no fill it never shows.
 */
public class NativeAdsContainer extends FrameLayout {
    public Ad ad;
    public String groupName;
    public boolean autoControl = true;
    public int inflateLayoutId;
    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public void setInflateLayoutId(int inflateLayoutId) {
        this.inflateLayoutId = inflateLayoutId;
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    /** Asks for an ad of the placement; shows the one already handed over, if any. */
    public void load() {
        if (!RequestBuilder.isAdAllowed(-1, groupName, null)) {
            setVisibility(View.GONE);
            return;
        }
        refreshAd();
    }

    /** Takes a loaded ad from the pool and shows it. */
    public void setAd(Ad ad) {
        this.ad = ad;
        refreshAd();
    }

    /** Puts the current ad's view in place, or hides the container without one. */
    public void refreshAd() {
        if (ad == null || inflateLayoutId == 0) {
            setVisibility(View.GONE);
            return;
        }
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(inflateLayoutId, this, false);
        addView(view);
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onNativeViewChanged(view);
        }
    }
}
