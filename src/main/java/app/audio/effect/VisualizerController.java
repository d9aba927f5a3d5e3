/*
 * Runs a timer that schedules a SpectrumTask for the current session, built with a handler tied to
 * the main looper, and tells listeners when it starts and stops. start schedules the task only
 * when active is set, sessionId is nonzero and at least one listener is registered; otherwise it
 * calls stop. stop cancels the timer. Both methods take the class lock, so the timer is created
 * and cancelled at most once per cycle.
 */
package app.audio.effect;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import app.handler.DispatchHandler;
import app.visualizer.SpectrumTask;

public abstract class VisualizerController {
	

	public static int sessionId;

	public static boolean active;

	public static final ArrayList listeners = new ArrayList();

	public static final DispatchHandler handler = new DispatchHandler(
			Looper.getMainLooper(), 2);

	public static Timer timer = null;



	public static void start() {
		if (!active || sessionId == 0 || listeners.isEmpty())
			stop();
		else {
			synchronized (VisualizerController.class) {
				// While a timer is running, start does nothing, so listeners hear
				// onActiveChanged(true) only once per start.
				if (timer == null) {
					timer = new Timer("VisualizerTimer");
					// The first run happens immediately, then every 100 ms after that.
					timer.schedule(new SpectrumTask(handler, sessionId), 0, 100);
					Iterator iterator = listeners.iterator();
					while (iterator.hasNext()) {
						VisualizerListener listener = (VisualizerListener) iterator
								.next();
						listener.onActiveChanged(true);
					}
				}
			}
		}
	}

	public static void stop() {
		synchronized (VisualizerController.class) {
			// Listeners get onActiveChanged(false) only when a timer was actually running.
			if (timer != null) {
				timer.cancel();
				timer = null;
				Iterator iterator = listeners.iterator();
				while (iterator.hasNext()) {
					VisualizerListener listener = (VisualizerListener) iterator.next();
					listener.onActiveChanged(false);
				}
			}
		}
	}
}
