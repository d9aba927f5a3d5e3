package androidx.activity;

import android.window.OnBackInvokedCallback;

import androidx.appcompat.app.h0_2;

import com.google.android.material.motion.MaterialBackHandler;

import functions.Action;

public final class s_2 implements OnBackInvokedCallback {
  public final Object b;

  /**
   * Chooses which type b is cast to; any value other than 0, 1 or 2 treats b as a
   * MaterialBackHandler.
   */
  public final int a;

  public s_2(Object callback, int kind) {
    this.a = kind;
    this.b = callback;
  }

  @Override
  public final void onBackInvoked() {
    switch(a) {
      case 1:
        ((h0_2) b).C();
        break;
      case 0:
      ((Action) b).invoke();
        break;
      case 2:
      ((Runnable) b).run();
        break;
      default:
      ((MaterialBackHandler) b).handleBackInvoked();
        break;
    }
  }
}
