/*
 * Draws a draggable scrollbar thumb over a track inside the index bar and turns vertical drags
 * into a scroll fraction. draw paints trackBounds, then thumbBounds. onTouchEvent moves
 * thumbBounds vertically within the track and passes the new 0–1 fraction, boxed as a Float, to
 * the attached IndexPositionListener. The constructor leaves both rectangles empty, so they must
 * be sized before anything is visible.
 */
package app.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import androidx.appcompat.app.HostCallback;

import app.util.AppUtils;

import com.prisario.music.view.index.RecyclerIndexBar;

public final class IndexThumb extends HostCallback {
    public final Rect trackBounds;
    public final Rect thumbBounds;
    public final GradientDrawable trackDrawable;
    public final GradientDrawable thumbDrawable;
    public final int thumbWidth;
    public final int trackWidth;
    public final int thumbHeight;
    public boolean dragging;
    public float dragOffset;
    public float scrollPercent;

    public IndexThumb(RecyclerIndexBar bar) {
        super(bar);
        Context context = bar.getContext();
        // Thumb and track share a 6 dp width, which also serves as the corner radius; the thumb is
        // 56 dp tall.
        thumbWidth = AppUtils.dpToPx(context, 6.0f);
        trackWidth = thumbWidth;
        thumbHeight = AppUtils.dpToPx(context, 56.0f);
        trackBounds = new Rect();
        thumbBounds = new Rect();
        float radius = trackWidth;
        trackDrawable = AppUtils.createRoundRect(radius, -1);
        thumbDrawable = AppUtils.createRoundRect(radius, -1);
    }

    @Override
    public final void draw(Canvas canvas) {
        GradientDrawable background = trackDrawable;
        background.setBounds(trackBounds);
        background.draw(canvas);

        GradientDrawable scrollbarDrawable = thumbDrawable;
        scrollbarDrawable.setBounds(thumbBounds);
        // The pressed state is set only while a drag is active, letting the thumb look different
        // during a drag.
        scrollbarDrawable.setState(dragging ? AppUtils.statePressedEnabled
                : AppUtils.stateEnabled);
        scrollbarDrawable.draw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        RecyclerIndexBar viewHost = (RecyclerIndexBar) host;
        Rect thumbRect = thumbBounds;
        switch (event.getAction()) {
            default:
                return dragging;
            case MotionEvent.ACTION_DOWN:
                float pointerY = event.getY();
                // Only the vertical position is tested, strictly inside the thumb's edges; the
                // horizontal position is not checked.
                boolean th = pointerY > thumbRect.top && pointerY < thumbRect.bottom;
                dragging = th;
                if (th) {
                    // Remembering where inside the thumb the finger landed stops the thumb's top
                    // from snapping to the finger on the first move.
                    dragOffset = pointerY - thumbRect.top;
                    // Stops any parent from intercepting the rest of the gesture while the thumb
                    // is held.
                    viewHost.getParent().requestDisallowInterceptTouchEvent(true);
                    viewHost.postInvalidate();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int targetY = (int) (event.getY() - dragOffset);
                    Rect trackRect = trackBounds;
                    // Clamps the thumb's top to between the track top and track bottom minus
                    // thumbHeight, so the thumb stays wholly inside the track.
                    if (targetY < trackRect.top) {
                        targetY = trackRect.top;
                    } else if (targetY > trackRect.bottom - thumbHeight) {
                        targetY = trackRect.bottom - thumbHeight;
                    }
                    // The redraw and the listener run only when the thumb really moves, so
                    // repeated moves past a clamp edge do nothing.
                    if (thumbRect.top != targetY) {
                        thumbRect.offsetTo(thumbRect.left, targetY);
                        viewHost.postInvalidate();
                        IndexScrollSync listener = (IndexScrollSync) d;
                        if (listener != null) {
                            // Example: track top 100, height 1056 and thumb 56 leave 1000 px of
                            // travel, so a top of 600 gives 500 / 1000 = 0.5.
                            float percent = (targetY - trackRect.top)
                                    / (float) (trackRect.height() - thumbHeight);
                            ((IndexPositionListener) listener).onPositionChosen(percent);
                        }
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    viewHost.getParent().requestDisallowInterceptTouchEvent(false);
                    viewHost.postInvalidate();
                }
                return dragging;
        }
    }
}
