/*
 * A single-line text view that scrolls overflowing text as a marquee repeating without limit, and
 * reports itself always selected so the marquee runs without focus.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public boolean horizontalScrollable = true;

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // When turned off, it reports that it cannot scroll in either direction, whatever the text
        // width.
        if (!this.horizontalScrollable) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public final boolean isSelected() {
        // Always true, so calls to setSelected don't change what this returns.
        return true;
    }

    public void setHorizontalScrollable(boolean horizontalScrollable) {
        this.horizontalScrollable = horizontalScrollable;
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.MARQUEE;
        setEllipsize(truncateAt);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setSingleLine();
    }
}
