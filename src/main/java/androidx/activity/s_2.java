package androidx.activity;

import android.window.OnBackInvokedCallback;

import com.google.android.material.motion.MaterialBackHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
      case 0:
      ((Function0<Unit>) b).invoke();
        break;
      // Kind 1 was AppCompatDelegateImpl's back press, which the library keeps package-private;
      // a caller passes it as a Runnable.
      case 1:
      case 2:
      ((Runnable) b).run();
        break;
      default:
      ((MaterialBackHandler) b).handleBackInvoked();
        break;
    }
  }
}
