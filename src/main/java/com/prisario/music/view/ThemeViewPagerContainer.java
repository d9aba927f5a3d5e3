/*
 * A frame layout with two behaviours. It can hand every touch event to another view set through
 * setTouchProxyView. Before the normal measure, it gives its first child equal side margins so
 * that the child's width matches the screen's aspect ratio at the offered height.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.util.AppUtils;

public class ThemeViewPagerContainer extends FrameLayout {

    public View touchProxyView;

    public ThemeViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeViewPagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent p) {
        if (touchProxyView != null) {
            // While a proxy is set, this layout's own children receive no touches through it.
            return touchProxyView.dispatchTouchEvent(p);
        }
        return super.dispatchTouchEvent(p);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            int[] point = AppUtils.getScreenSize(getContext(), false, false);
            // For example, height 1600 on a 1080 by 1920 screen gives a width of 900, so a 1080 px
            // container leaves margins of 90 on each side.
            int realWidth = (int) (measuredHeight * ((float) point[0] / point[1])); // 真实比例宽度
            int margin = (measuredWidth - realWidth) / 2;
            // The margins are set before super.onMeasure, so the child is measured with them in
            // place.
            LayoutParams vlp = (LayoutParams) getChildAt(0).getLayoutParams();
            vlp.leftMargin = margin;
            vlp.rightMargin = margin;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTouchProxyView(View v) {
        touchProxyView = v;
    }
}
