package config;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file tasks (deleting or renaming songs) one after another, and holds the look their
 * progress is shown with, taken once from the theme.
 */
public final class PlayerConfig {
    /** The shared progress look: accent colour, width, progress drawable and status bar. */
    public static final Style style = new Style();
    private static PlayerConfig instance;

    public int height;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static synchronized PlayerConfig obtain() {
        if (instance == null) {
            instance = new PlayerConfig();
        }
        return instance;
    }

    /** Queues the task behind the ones already queued. */
    public void enqueue(Runnable task) {
        queue.execute(task);
    }

    /** The look of a file task's progress. */
    public static final class Style {
        public int colorValue;
        public int width;
        public Drawable tint;
        public Drawable statusBarDrawable;
    }
}
