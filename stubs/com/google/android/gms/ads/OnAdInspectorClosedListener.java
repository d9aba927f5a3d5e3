package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's OnAdInspectorClosedListener: null means no error. */
public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
