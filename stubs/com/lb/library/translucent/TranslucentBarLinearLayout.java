package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's library class com.lb.library.translucent.TranslucentBarLinearLayout: a LinearLayout for
 * a screen drawn under a translucent status bar; it keeps its content below the bar by the bar's height.
 */
public class TranslucentBarLinearLayout extends LinearLayout {
    private final int basePaddingTop;

    public TranslucentBarLinearLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingTop = getPaddingTop();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(getPaddingLeft(), basePaddingTop + insets.getSystemWindowInsetTop(), getPaddingRight(),
                getPaddingBottom());
        return insets;
    }
}
