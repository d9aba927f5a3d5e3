package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's library class com.lb.library.translucent.TranslucentBarLinearLayout: a LinearLayout for
 * a screen drawn under translucent system bars; it keeps its content clear of the status and navigation bars by
 * their heights, and paints the navigation bar's strip in the colour set (0 leaves it clear).
 */
public class TranslucentBarLinearLayout extends LinearLayout {
    private final int basePaddingTop;
    private final int basePaddingBottom;
    private int navigationBarHeight;
    private int navigationBarColor;

    public TranslucentBarLinearLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
    }

    public void setNavigationBarColor(int color) {
        navigationBarColor = color;
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        navigationBarHeight = insets.getSystemWindowInsetBottom();
        setPadding(getPaddingLeft(), basePaddingTop + insets.getSystemWindowInsetTop(), getPaddingRight(),
                basePaddingBottom + navigationBarHeight);
        return insets;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (navigationBarColor != 0 && navigationBarHeight > 0) {
            int save = canvas.save();
            canvas.clipRect(0, getHeight() - navigationBarHeight, getWidth(), getHeight());
            canvas.drawColor(navigationBarColor);
            canvas.restoreToCount(save);
        }
    }
}
