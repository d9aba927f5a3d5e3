/*
 * Watches every touch on the lyric window before passing it on unchanged. The controller is also a
 * Runnable posted on its rootLayout as an auto-hide task. A press cancels that task, and each
 * release or cancel posts it again with a 5000 ms delay, so the countdown restarts from the last
 * release. A quick tap that ends above or below this view collapses the expanded controller.
 */
package com.prisario.music.model.lrc.desk;

import rennovio.RennoVioActionListener;
import app.rennovio.RennoVioController;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import sound.effect.equalizer.musicplayer.R;

public class RennoVioRootLayout extends LinearLayout {

    public RennoVioActionListener actionListener;

    // 用于记录用户触摸时间
    public long pressTime;

    public RennoVioRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RennoVioRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置悬浮窗回调事件，特殊的事件用于隐藏控制器的回调
     */
    public void setOnActionListener(RennoVioActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 将所有用户触摸事件向下传递
     * */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Y is view-local, so a value below 0 or past getHeight() means the touch ended above or
        // below this layout.
        float y = event.getY();
        if (actionListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录触摸时刻，并在延迟时间内移除隐藏控制器消息队列
                    pressTime = System.currentTimeMillis();
                    RennoVioController controller = (RennoVioController) actionListener;
                    // Cancelling the hide task here stops the controller from collapsing while the
                    // user is touching it.
                    controller.rootLayout.removeCallbacks(controller);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 在延迟隐藏控制器队列中重新添加消息用来启动隐藏控制器
                    controller = (RennoVioController) actionListener;
                    controller.rootLayout.postDelayed(controller, 5000L);

                    // 触摸范围位于歌词范围之外且小于点击时间,就隐藏控制器
                    if ((y < 0 || y > getHeight()) && (System.currentTimeMillis() - pressTime < 230)) {
                        if (controller.rootLayout.findViewById(R.id.desk_lrc_top).getVisibility() == View.VISIBLE) {
                            controller.setExpanded(false);
                        }
                    }
                    break;
            }
        }
        // Delegating every event to super keeps normal dispatch to child views; this method only
        // observes.
        return super.dispatchTouchEvent(event);
    }
}
