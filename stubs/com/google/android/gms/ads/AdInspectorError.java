package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdInspectorError: why the ad inspector could not open.
 */
public class AdInspectorError {
    private final int code;
    private final String message;

    public AdInspectorError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
