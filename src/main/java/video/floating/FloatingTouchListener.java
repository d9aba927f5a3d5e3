/*
 * Turns touches on the floating video window into dragging, pinch-resizing, drag-to-close and
 * taps, all applied through the shared FloatingWindowHelper. A down event records where and when
 * the touch started. Each single-finger move shifts helper.windowParams by the distance since the
 * previous event, clamps it to the screen and shows a full-screen tips overlay, while a two-finger
 * move resizes by the change in finger spread. Release removes the overlay, closes playback if the
 * window ended near the bottom, and otherwise treats a short, still touch as a tap. The same
 * listener serves the whole view and its move handle, and branches on the view id.
 */
package video.floating;

import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.tasks.PlaybackManager;

import app.util.AppUtils;
import app.util.Logger;

import sound.effect.equalizer.musicplayer.R;

import androidx.constraintlayout.widget.StatusValue;

public final class FloatingTouchListener implements View.OnTouchListener {
    /**
     * downX and downY hold the raw position of the previous event, not of the first down, because
     * every move overwrites them.
     */
    public float downX;
    public float downY;
    /**
     * Finger spread from the previous two-finger move; zero means there is no baseline yet, so the
     * first pinch move only records it.
     */
    public float lastDistance;
    public long downTime;
    public float touchSlop;
    public boolean hasMoved;
    /**
     * startX and startY keep the down position unchanged for the tap test on release.
     */
    private float startX;
    private float startY;

    public FloatingWindowHelper helper;
    /**
     * Raised when a second finger goes down; it makes single-finger moves do nothing until
     * release, and makes that release skip the tap test.
     */
    public boolean multiTouch;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // getClass() only dereferences helper here, so a listener with no helper throws
                // NullPointerException on the first down.
                helper.getClass();
                downX = event.getRawX();
                downY = event.getRawY();
                startX = downX;
                startY = downY;
                downTime = System.currentTimeMillis();
                // Computed once on the first down, and never less than 5 px.
                if (touchSlop == 0) {
                    int tt = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    boolean debug = Logger.inCompany;
                    touchSlop = Math.max(5, tt);
                }
                hasMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Two fingers: pinch to resize the floating window
                if(event.getPointerCount() == 2) {
                    // Only the squared differences are used, so the order of subtraction on each
                    // axis does not change the distance.
                    float diffX = event.getX(1) - event.getX(0);
                    float diffY = event.getY(0) - event.getY(1);
                    float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                    float previous = lastDistance;
                    float delta = distance - previous;
                    // Example: the spread grows from 250 to 300 px, so delta is 50 and resize(40)
                    // runs; a shrinking spread gives a negative value and a smaller window.
                    if (previous != 0.0F) {
                        float size = delta * 0.8F;
                        helper.resize((int) size);
                    }
                    lastDistance = distance;
                    return true;
                }
                else if (multiTouch) {
                    return true;
                }
                float downX1 = event.getRawX();
                float downY2 = event.getRawY();
                // These offsets count from the previous event, not from the down point, so the
                // window follows the finger step by step.
                int offsetX = (int) (downX1 - downX);
                int offsetY = (int) (downY2 - downY);
                if (System.currentTimeMillis() - downTime > 100L) {
                    helper.getClass();
                }

                downX = downX1;
                downY = downY2;
                if (!hasMoved) {
                    hasMoved = true;
                }

                FloatingWindowHelper onMove = helper;
                WindowManager windowManager = onMove.overlayWindowManager;
                // Show the full-screen tips overlay while the window is being dragged
                if (!onMove.attached) {
                    if (onMove.tipsView == null) {
                        onMove.tipsView = (FrameLayout) LayoutInflater.from(onMove.app).inflate(R.layout.video_layout_bottom_tips_window, null);
                        View tipsTextView = onMove.tipsView.findViewById(R.id.tv_main_show_window1);
                        onMove.backgroundView = (TextView) tipsTextView;
                    }

                    // attached is set only after addView succeeds, so a failed add is tried again
                    // on the next move. The overlay is then made as wide as the real display and
                    // taller than it by 64dp in landscape or 24dp otherwise.
                    try {
                        windowManager.addView(onMove.tipsView, onMove.tipsParams);
                        onMove.attached = true;
                        Display display = windowManager.getDefaultDisplay();
                        Point p2 = new Point();
                        display.getRealSize(p2);
                        onMove.tipsParams.width = p2.x;
                        if(onMove.landscape) {
                            onMove.tipsParams.height = p2.y + AppUtils.dpToPx(onMove.app, 64.0F);
                        }
                        else {
                            onMove.tipsParams.height = p2.y + AppUtils.dpToPx(onMove.app, 24.0F);
                        }
                        windowManager.updateViewLayout(onMove.tipsView, onMove.tipsParams);
                    } catch (Exception e) {
                        boolean debug = Logger.inCompany;
                    }
                }

                int screenW = AppUtils.getScreenWidth(onMove.app);
                // A drag on the move handle resizes by the horizontal offset instead of moving,
                // and leaves the position and the near-bottom state unchanged.
                if (v.getId() == R.id.float_move) {
                    helper.resize(offsetX);
                    return true;
                }
                // Horizontally the window is kept within [0, screenW - width]; the left clamp runs
                // last, so a window wider than the screen ends at x = 0. Vertically only the top
                // edge is clamped.
                int newX = helper.windowParams.x += offsetX;
                int newY = helper.windowParams.y += offsetY;
                if (newX + helper.windowParams.width >= screenW) {
                    helper.windowParams.x = screenW - helper.windowParams.width;
                }

                if (helper.windowParams.x <= 0) {
                    helper.windowParams.x = 0;
                }

                if (newY <= 0) {
                    helper.windowParams.y = 0;
                }
                boolean nearBottom;
                // Near-bottom means the window's bottom edge reaches at least 20dp past the
                // display height from getDisplayMetricsCompat; the tips text then gets the red
                // gradient, since releasing there closes playback.
                if (helper.windowParams.y + helper.windowParams.height >= AppUtils.getDisplayMetricsCompat(onMove.app, true).heightPixels + AppUtils.dpToPx(onMove.app, 20.0F)) {
                    nearBottom = true;
                } else {
                    nearBottom = false;
                }
                onMove.nearBottom = nearBottom;
                TextView tv = onMove.backgroundView;
                if(tv != null) {
                    if(onMove.nearBottom && onMove.tipsView != null) {
                        tv.setBackgroundResource(R.drawable.shape_float_gradient_red);
                    }
                    else {
                        tv.setBackgroundResource(R.drawable.shape_float_gradient);
                    }
                }
                // The clamped position is written back to initialX and initialY before the layout
                // update.
                onMove.initialX = helper.windowParams.x;
                onMove.initialY = helper.windowParams.y;
                helper.windowManager.updateViewLayout(helper.floatView, helper.windowParams);
                return true;

            case MotionEvent.ACTION_UP:
                helper.getClass();
                try {
                    // The overlay is removed only if this gesture added it; any failure is
                    // swallowed.
                    if (helper.attached) {
                        helper.attached = false;
                        onMove = helper;
                        onMove.overlayWindowManager.removeView(onMove.tipsView);
                    }
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                }
                // Released near the bottom edge: close the floating window
                if(helper.nearBottom) {
                    // This is the same sequence the close button runs: StatusValue.nowhere() is
                    // applied before the queue is cleared.
                    PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
                    PlaybackManager.getInstance().clearQueueAndStop();
                }
                // After a multi-finger gesture the flag is cleared and no tap is tested.
                if(multiTouch) {
                    multiTouch = false;
                }
                else {
                    // A tap is shorter than 100 ms and within 10 px of the down position on both
                    // axes. It toggles the placeholder, except on the handle.
                    boolean flag = System.currentTimeMillis() - downTime < 100;
                    if(flag && (Math.abs(event.getRawX() - startX) < 10 && Math.abs(event.getRawY() - startY) < 10)) {
                        if(v.getId() != R.id.float_move) {
                            View placeholder = helper.floatView.controllerView;
                            placeholder.setVisibility(placeholder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the spread means the next pinch starts from a fresh baseline instead
                // of jumping by the gap between gestures.
                lastDistance = 0.0F;
                break;
        }

        return true;
    }
}
