package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class m_2 {
  public static OnBackInvokedCallback g(Object callback) {
    return (OnBackInvokedCallback) callback;
  }

  /**
   * Registers at overlay priority, ahead of callbacks registered at default priority through t.
   */
  public static void s(
      OnBackInvokedDispatcher dispatcher,
      KindBackCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
  }

  public static void t(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
}
