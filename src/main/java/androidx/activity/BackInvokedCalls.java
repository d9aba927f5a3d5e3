/*
 * Static helpers that cast an object to the platform back callback type and register callbacks
 * with an OnBackInvokedDispatcher, at overlay priority for a KindBackCallback or at default
 * priority for any OnBackInvokedCallback.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackInvokedCalls {
  /**
   * Throws ClassCastException when callback does not implement OnBackInvokedCallback.
   */
  public static OnBackInvokedCallback asCallback(Object callback) {
    return (OnBackInvokedCallback) callback;
  }

  /**
   * Registers at overlay priority, ahead of callbacks registered at default priority through
   * registerDefault.
   */
  public static void registerOverlay(
      OnBackInvokedDispatcher dispatcher,
      KindBackCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
  }

  public static void registerDefault(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
}
