/*
 * Runs a submitted task inside the next draw pass of the activity's decor view. It stops listening
 * once the FullyDrawnReporter has reported, or, with nothing pending, once ten seconds have passed
 * since construction. execute keeps only the latest task.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import app.task.TaskDispatchRunnable;

public final class NextDrawExecutor
    implements Executor, ViewTreeObserver.OnDrawListener, Runnable {

  public Runnable pendingTask;
  public final ComponentActivity activity;
  public final long deadline;
  public boolean listening;

  public NextDrawExecutor(ComponentActivity activity) {
    this.activity = activity;
    this.deadline = SystemClock.uptimeMillis() + 10000L;
    this.listening = false;
  }

  @Override
  public final void execute(Runnable r) {
    pendingTask = r;
    View decor = activity.getWindow().getDecorView();
    // While listening, an invalidate forces a draw; postInvalidate is used off the main thread.
    if (listening) {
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
    // Registers the draw listener at most once.
    if (!listening) {
      listening = true;
      v.getViewTreeObserver().addOnDrawListener(this);
    }
  }

  @Override
  public final void onDraw() {
    if (pendingTask != null) {
      pendingTask.run();
      pendingTask = null;
      if (activity.getFullyDrawnReporter().isFullyDrawnReported()) {
        listening = false;
        // The removal is posted because ViewTreeObserver rejects removing an OnDrawListener while
        // onDraw is being dispatched.
        activity.getWindow().getDecorView().post(this);
      }
    } else if (SystemClock.uptimeMillis() > deadline) {
      listening = false;
      activity.getWindow().getDecorView().post(this);
    }
  }

  @Override
  public final void run() {
    activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
  }
}
