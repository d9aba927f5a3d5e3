package canvas;

import android.graphics.Canvas;

/**
 * Saves the state of one wrapped Canvas, and tells whether a Canvas is the one it wraps.
 */
public interface CanvasSaveProxy {

    boolean matches(Canvas canvas);

    int save();
}
