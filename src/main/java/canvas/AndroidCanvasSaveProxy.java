/*
 * Wraps one Android Canvas so callers can test whether a given canvas is the wrapped one and
 * forward save calls to it.
 */
package canvas;

import android.graphics.Canvas;
import android.util.Log;

public final class AndroidCanvasSaveProxy implements CanvasSaveProxy {
   public static final String TAG = CanvasSaveProxy.class.getSimpleName();
   public final Canvas canvas;

   public AndroidCanvasSaveProxy(Canvas canvas) {
      Log.d(TAG, "New AndroidPCanvasSaveProxy");
      this.canvas = canvas;
   }

   @Override
   public final boolean matches(Canvas other) {
      // Compares by reference, so an equal but distinct canvas does not match.
      return other == this.canvas;
   }

   @Override
   public final int save() {
      return this.canvas.save();
   }
}
