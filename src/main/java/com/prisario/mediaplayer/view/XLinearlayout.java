/*
 * Horizontal LinearLayout that measures its children right to left, each limited to the space left
 * of the children after it, and reports the sum of their widths, capped at the given width, as its
 * own width.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class XLinearlayout extends LinearLayout {
    public int availableWidth;

    public XLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Right edge of child index when the children are packed against the right padding; e.g. size
     * 500, padding 10 and widths 100, 150, 200 give 490, 290 and 140 for indexes 2, 1 and 0.
     */
    public final int childRight(int index, int childCount, int size) {
        if (index < childCount - 1) {
            return childRight(index + 1, childCount, size) - getChildAt(index + 1).getMeasuredWidth();
        } else {
            return size - getPaddingRight();
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            int maxStart = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = getMeasuredHeight();
            int childCount = getChildCount();
            int layoutWidth = 0;
            int maxWidth = maxStart;
            availableWidth = maxStart;
            // Children are measured last to first because childRight reads the measured widths of
            // the later children; a height spec of 0 means UNSPECIFIED.
            for (int index = childCount - 1; index >= 0; index--) {
                View child = getChildAt(index);
                child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0);
                int measuredWidth = child.getMeasuredWidth();
                child.getMeasuredHeight();
                layoutWidth += measuredWidth;
                availableWidth = childRight(index, childCount, maxWidth) - measuredWidth;
            }
            if (layoutWidth <= maxStart) {
                setMeasuredDimension(layoutWidth, maxHeight);
            } else {
                setMeasuredDimension(maxStart, maxHeight);
            }
        }
    }
}
