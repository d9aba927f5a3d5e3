package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import app.task.TaskDispatchRunnable;

/**
 * Runs one pending task on the next frame drawn, then stops listening once reporting is done or
 * the deadline passes.
 */
public final class l_2
    implements Executor, ViewTreeObserver.OnDrawListener, Runnable {

  public Runnable d;
  public final ComponentActivity g;
  public final long c;
  public boolean f;

  public l_2(ComponentActivity activity) {
    this.g = activity;
    // Deadline 10 seconds after creation; a later draw with no task pending detaches the listener.
    this.c = SystemClock.uptimeMillis() + 10000L;
    this.f = false;
  }

  @Override
  public final void execute(Runnable r) {
    // Only one task is held; a newer one replaces an unrun older one.
    d = r;
    View decor = g.getWindow().getDecorView();
    if (f) {
      // invalidate works only on the main thread; other threads must use postInvalidate.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        decor.invalidate();
      } else {
        decor.postInvalidate();
      }
    } else {
      decor.postOnAnimation(new TaskDispatchRunnable(this, 3));
    }
  }

  public final void viewCreated(View v) {
    // Guards against registering the draw listener twice.
    if (!f) {
      f = true;
      v.getViewTreeObserver().addOnDrawListener(this);
    }
  }

  @Override
  public final void onDraw() {
    if (d != null) {
      d.run();
      d = null;
      if (g.getFullyDrawnReporter().isFullyDrawnReported()) {
        f = false;
        // Removal is posted because a draw listener cannot be removed from inside onDraw.
        g.getWindow().getDecorView().post(this);
      }
    } else if (SystemClock.uptimeMillis() > c) {
      f = false;
      g.getWindow().getDecorView().post(this);
    }
  }

  @Override
  public final void run() {
    g.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
  }
}
