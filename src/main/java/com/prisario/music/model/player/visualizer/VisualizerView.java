/*
 * Draws an audio visualization by passing spectrum and waveform data to a swappable renderer and
 * then redrawing. While attached to a window, the view sits in VisualizerController.listeners,
 * which feeds it data. Attaching and detaching both call VisualizerController.start(). Sizing
 * produces bounds, which drawing and renderer swaps need first, and each click cycles through four
 * renderers.
 */
package com.prisario.music.model.player.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.audio.effect.VisualizerListener;
import app.audio.effect.VisualizerController;

import app.visualizer.RadialLineRenderer;
import app.visualizer.RingPulseRenderer;
import app.visualizer.Renderer;
import app.visualizer.BarRenderer;
import app.visualizer.FallingBarRenderer;

public class VisualizerView extends View implements VisualizerListener, View.OnClickListener {
    public Renderer renderer;
    /**
     * This is the padded drawing area. It stays empty until a non-empty size arrives, and nothing
     * is drawn while it is empty.
     */
    public final Rect bounds = new Rect();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderer = new FallingBarRenderer(this);
        setOnClickListener(this);
    }

    @Override
    public final void onSpectrum(float[] bars, float[] wave) {
        if (renderer == null) {
            return;
        }
        renderer.onSpectrum(bars, wave);
        // postInvalidate queues a redraw and, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    @Override
    public final void onActiveChanged(boolean isActive) {
        if (renderer == null) {
            return;
        }
        renderer.onActiveChanged(isActive);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The contains check stops a reattached view from being registered twice and getting every
        // frame twice.
        if (!VisualizerController.listeners.contains(this)) {
            VisualizerController.listeners.add(this);
        }
        VisualizerController.start();
    }

    @Override
    public final void onClick(View v) {
        // This steps to the next renderer index and wraps, so a type of 3 gives (3 + 1) % 4 = 0
        // and a FallingBarRenderer.
        int type = (renderer.getType() + 1) % 4;
        Renderer render = null;
        switch (type) {
            case 0:
                render = new FallingBarRenderer(this);
                break;
            case 1:
                render = new RadialLineRenderer(this);
                break;
            case 2:
                render = new BarRenderer(this);
                break;
            case 3:
                render = new RingPulseRenderer(this);
                break;
        }
        setRender(render);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VisualizerController.listeners.remove(this);
        VisualizerController.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (renderer == null || bounds.isEmpty()) {
            return;
        }
        renderer.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is subtracted: a 200 by 100 view with 10 px padding on every side gives bounds
        // from (10, 10) to (190, 90).
        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (renderer == null || rect.isEmpty()) {
            return;
        }
        bounds.set(rect);
        renderer.onSizeChanged(bounds);
    }

    public void setRender(Renderer renderer) {
        if (this.renderer != null) {
            this.renderer.stop();
        }
        this.renderer = renderer;
        // Before any size is known, the new renderer is only stored, and onSizeChanged sizes it
        // later.
        if (bounds.isEmpty()) {
            return;
        }
        this.renderer.onSizeChanged(bounds);
        postInvalidate();
    }
}
