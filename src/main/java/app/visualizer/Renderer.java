/*
 * Common contract for each visualizer style, adding type, sizing, drawing and stopping.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.audio.effect.VisualizerListener;

public interface Renderer extends VisualizerListener {
    int getType();

    void onDraw(Canvas canvas);

    void stop();

    void onSizeChanged(Rect rect);
}
