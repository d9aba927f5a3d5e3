/*
 * A text view that draws a horizontal line across its padded width near the bottom edge, using its
 * own text paint so the line takes that paint's colour.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;

public class UnderlineTextView extends AppCompatTextView {

    public final float underlineWidth;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineWidth = AppUtils.dpToPx(context, 1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits half the underline width plus half a pixel above the bottom. For example,
        // at 3 px per dp it is drawn at height - 2.
        float y = getHeight() - underlineWidth / 2f - 0.5f;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, getPaint());
    }
}
