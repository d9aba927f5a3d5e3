/*
 * Lets the floating lyric strip be dragged vertically or tapped. Without a listener, touches go to
 * the default LinearLayout handling. With one, a press only records its time and raw Y, and
 * movement is ignored until it passes the system touch slop. After that, each move event passes
 * its Y delta to the controller's moveBy. On release, a gesture that never became a drag and
 * lasted under 230 ms counts as a tap.
 */
package com.prisario.music.model.lrc.desk;

import app.rennovio.RennoVioController;
import rennovio.OnTouchAndClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import sound.effect.equalizer.musicplayer.R;

/**
 * Floating-lyric strip that turns vertical drags into window moves and short taps into toggling
 * the controller. The listener must be a RennoVioController, or the casts throw.
 */
public class RennoVioDragLayout extends LinearLayout {

    // 用于驱动悬浮窗移动位置的回调事件
    public OnTouchAndClickListener touchListener;

    // 判断是否属于拖动悬浮窗行为的最小距离
    public final int touchSlop;

    // Touch事件记录上一次的坐标点
    public float lastY;

    // 标记是否在拖动歌词行为
    public boolean dragging;

    // 记录Touch按下时间
    public long downTime;

    public RennoVioDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RennoVioDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is scaled for screen density and read once here, so every gesture uses the same
        // threshold.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchAndClickListener(OnTouchAndClickListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 如果没有触摸监听事件继续将事件继续向上传递
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录Touch按下时间与拖拽状态
                downTime = System.currentTimeMillis();
                dragging = false;
                // Raw screen Y is used because the window moves under the finger; a view-local Y
                // would shift with each moveBy and distort the next delta.
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float tempY = event.getRawY();
                float offsetY = tempY - lastY;
                // Until the slop is crossed, lastY stays at the down point. With slop 24, moving
                // 10 px does nothing; moving 30 px starts the drag and rebases lastY, so that 30
                // px jump is never applied to the window.
                if (!dragging) {
                    if (Math.abs(offsetY) > touchSlop) {
                        dragging = true;
                        lastY = tempY;
                    }
                    return true;
                }
                // lastY is advanced before moving so each call gets only the step since the last
                // event: lastY 500 and raw Y 512 gives moveBy(12).
                lastY = tempY;
                ((RennoVioController) touchListener).moveBy((int) offsetY, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The last delta is still applied on release, so the final few pixels are not
                // lost; cancel is handled the same as up.
                if (dragging) {
                    tempY = event.getRawY();
                    offsetY = tempY - lastY;
                    lastY = tempY;
                    ((RennoVioController) touchListener).moveBy((int) offsetY, true);
                } else {
                    // 小于230毫秒视为点击，切换歌词控制器的显示状态
                    if (System.currentTimeMillis() - downTime < 230) {
                        RennoVioController controller = (RennoVioController) touchListener;
                        // 如果当前歌词控制器处于显示状态就将其隐藏，否则将其显示
                        if (controller.rootLayout.findViewById(R.id.desk_lrc_top).getVisibility() == View.VISIBLE) {
                            controller.setExpanded(false);
                        } else {
                            controller.setExpanded(true);
                        }
                    }
                }
                return true;
            default:
                // All other actions are consumed too, so nothing reaches the parent while a
                // listener is set.
                return true;
        }
    }
}
