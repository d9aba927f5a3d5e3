package app.graphics;

import android.graphics.drawable.Drawable;

/**
 * A drawable that animates while it is marked running.
 */
public abstract class AnimatedDrawable extends Drawable {
    public boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }
}
