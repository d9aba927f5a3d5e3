package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (consent SDK), which can't be had: consent is never required, so
 * every consent information update succeeds with status NOT_REQUIRED and there is never a form.
 */
public class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        private int status = ConsentInformation.ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
                success.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }
}
