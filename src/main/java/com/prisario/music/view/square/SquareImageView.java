package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

import app.params.BaseParams;

/**
 * Image view whose sides keep the ratio of its {@link BaseParams}: square until setSquare gives
 * another one; null measures it as a plain image view.
 */
public class SquareImageView extends AppCompatImageView {
    public BaseParams square = new BaseParams(1f);

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measureSpecs = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(BaseParams square) {
        this.square = square;
        requestLayout();
    }
}
