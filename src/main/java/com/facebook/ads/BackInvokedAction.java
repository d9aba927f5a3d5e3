package com.facebook.ads;

import android.window.OnBackInvokedCallback;

/**
 * The app's back callback for the platform's back dispatcher (API 33), misplaced here by the obfuscated build: it
 * runs the action it holds.
 */
public final class BackInvokedAction implements OnBackInvokedCallback {
    private final Runnable action;

    public BackInvokedAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void onBackInvoked() {
        action.run();
    }
}
