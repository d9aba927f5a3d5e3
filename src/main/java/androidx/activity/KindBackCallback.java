package androidx.activity;

import android.window.OnBackInvokedCallback;

import com.google.android.material.motion.MaterialBackHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class KindBackCallback implements OnBackInvokedCallback {
  public final Object target;

  /**
   * Chooses which type target is cast to; any value other than 0, 1 or 2 treats target as a
   * MaterialBackHandler.
   */
  public final int kind;

  public KindBackCallback(Object callback, int kind) {
    this.kind = kind;
    this.target = callback;
  }

  @Override
  public final void onBackInvoked() {
    switch(kind) {
      case 0:
      ((Function0<Unit>) target).invoke();
        break;
      // Kind 1 was AppCompatDelegateImpl's back press, which the library keeps package-private;
      // a caller passes it as a Runnable.
      case 1:
      case 2:
      ((Runnable) target).run();
        break;
      default:
      ((MaterialBackHandler) target).handleBackInvoked();
        break;
    }
  }
}
