/*
 * Turns gestures on a LyricPanel's view into scroll, fling, seek and click actions by writing
 * straight into the panel's shared fields (scroller, scrollY, flinging, accumulatedScroll) and
 * removing its posted scrollTask and flingTask. onDown resets the per-gesture flags so that the
 * first onScroll of a gesture picks the axis once. Only vertical gestures drive the OverScroller;
 * horizontal scrolls and flings return false. A single tap seeks playback only while the panel is
 * flinging and the tapped line lies under the indicator; every other tap, and each double tap,
 * becomes a click on the view.
 */
package app.lyric.render;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import app.concurrent.ResourceHelper;
import app.lyric.model.LyricLine;
import app.player3.PlayerManager;

/**
 * lyric的点击监听
 */

public final class LyricGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * 是否尚未判断本次滑动的方向
     */
    public boolean pendingScroll;
    /**
     * 是否是竖直方向的滑动
     */
    public boolean verticalScroll;

    public final LyricPanel owner;

    public LyricGestureListener(LyricPanel owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDown(final MotionEvent ev) {
        // Stopping the running animation makes the new gesture start from a settled position.
        owner.scroller.abortAnimation();
        owner.accumulatedScroll = 0f;
        pendingScroll = true;
        verticalScroll = false;
        // GestureDetector only delivers the later scroll, fling and tap callbacks of a gesture
        // whose down event returned true.
        return true;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        owner.flinging = false;
        owner.view.removeCallbacks(owner.scrollTask);
        if (owner.view != null) {
            // A double tap is reported as two separate clicks.
            owner.view.performClick();
            owner.view.performClick();
        }
        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, float distanceY) {
        if (pendingScroll) {
            pendingScroll = false;
            // The axis is fixed once per gesture. For example, distanceX 3 and distanceY -8 give
            // vertical.
            verticalScroll = Math.abs(distanceY) > Math.abs(distanceX);
            if (verticalScroll) {
                // 当竖直滑动时，请求父布局不拦截事件
                owner.view.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (owner.flinging) {// 水平滑动且正在滚动时，立即执行滚动任务
                // A horizontal drag during flinging runs the pending scroll task at once instead
                // of waiting for its delay.
                owner.view.removeCallbacks(owner.scrollTask);
                owner.scrollTask.run();
            }
        }
        if (verticalScroll) {
            if (!owner.flinging) {
                // 滑动距离小于阈值时先累计，达到阈值后才开始滚动
                if (Math.abs(distanceY) < owner.touchSlop) {
                    // Deltas below touchSlop are only summed. For example, deltas 2 and 3 with
                    // touchSlop 8 sum to 5, and the next delta of 10 scrolls by that 5.
                    owner.accumulatedScroll += distanceY;
                    return true;
                }
                distanceY = owner.accumulatedScroll;
                owner.accumulatedScroll = 0;
            }
            // Once flinging is true, later deltas bypass the accumulation step.
            owner.flinging = true;
            // 移除滑动和自动滑动停止任务
            owner.view.removeCallbacks(owner.scrollTask);
            owner.view.removeCallbacks(owner.flingTask);

            int distance = (int) distanceY;
            final OverScroller scroller = owner.scroller;
            if (scroller != null && distance != 0) {
                int currY;
                // When idle, the move starts from scrollY. During an animation it starts from that
                // animation's end, so quick successive moves chain instead of jumping back.
                if (scroller.isFinished()) {
                    currY = (int) owner.scrollY;
                } else {
                    scroller.abortAnimation();
                    currY = scroller.getFinalY();
                }
                // 按滑动距离滚动，并限制在可滚动范围内
                int targetY = (int) ResourceHelper.clampFloat(currY - distance, owner.minScrollY, owner.maxScrollY);
                // For example, currY -100 and distance 30 give target -130, which is then clamped
                // into the min and max range.
                scroller.startScroll(0, currY, 0, targetY - currY);
                owner.updateScroll();
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (verticalScroll) {
            owner.flinging = true;
            // 移除滑动和自动滑动停止任务
            owner.view.removeCallbacks(owner.scrollTask);
            owner.view.removeCallbacks(owner.flingTask);

            // 如果scroller不为空且速度不为0，则根据速度计算滚动歌词
            int velocity = (int) velocityY;
            final OverScroller scroller = owner.scroller;
            if (scroller != null && velocity != 0) {
                int currY;
                if (scroller.isFinished()) {
                    currY = (int) owner.scrollY;
                } else {
                    scroller.abortAnimation();
                    currY = scroller.getFinalY();
                }
                // The fling moves only on Y and is bounded by the panel's scroll limits.
                scroller.fling(0, currY, 0, velocity, 0, 0, (int) owner.minScrollY, (int) owner.maxScrollY);
                owner.updateScroll();
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        // 滚动状态下，点中指示线附近的歌词时跳转到该歌词的时间，否则视为普通点击
        LyricLine touchLine = owner.lyricText.findLineByHeight(e.getY() - owner.scrollY);
        if (!owner.selectionDisabled && touchLine != null) {
            final float indicatorTop = owner.bounds.centerY() - owner.scrollY;
            if (owner.flinging) {
                // The line is kept only if indicatorTop lies between totalHeight minus touchMargin
                // and offset plus touchMargin. When not flinging, a tap never seeks.
                if (indicatorTop < (touchLine.totalHeight - owner.touchMargin) || indicatorTop > (touchLine.offset + owner.touchMargin)) {
                    touchLine = null;
                }
            } else {
                touchLine = null;
            }
        }

        if (touchLine != null) {
            // 如果点击到了跳转，则取消滑动
            owner.flinging = false;
            owner.view.removeCallbacks(owner.scrollTask);

            // The panel moves to the line's time first, and the player then seeks to the panel's
            // playbackTime.
            owner.seekTo(touchLine.time);
            owner.updateScroll();
            PlayerManager.getInstance().seekTo((int) owner.playbackTime, true);
            return true;
        }
        if (owner.view != null) {
            owner.view.performClick();
        }
        return true;
    }
}
