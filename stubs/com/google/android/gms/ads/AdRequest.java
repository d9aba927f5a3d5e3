package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK can't be had): a request with no settings.
 */
public class AdRequest {
    /** Builds an AdRequest. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
