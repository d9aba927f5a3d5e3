/*
 * Shared state for one Visualizer: the session it follows, the instance, a running flag, a lock
 * object and a raw list of listeners.
 */
package app.audio2;

import android.media.audiofx.Visualizer;

import androidx.emoji2.text.SimpleTask;

import app.concurrent.ResourceHelper;
import app.util.Logger;

import java.util.ArrayList;

public abstract class VisualizerHolder {
    public static int sessionId = -1;
    public static Visualizer visualizer;
    public static boolean running;
    public static final Object lock = new Object();
    public static final ArrayList listeners = new ArrayList();

    /**
     * Does nothing unless running is set. It clears the flag at once, so a repeat call before the
     * task runs is ignored, and it hands the work to the quick executor instead of the calling
     * thread.
     */
    public static void stopVisualizer() {
        boolean inCompany = Logger.inCompany;
        if (running) {
            running = false;
            ResourceHelper.getQuickExecutor().execute(new SimpleTask(8));
        }
    }
}
