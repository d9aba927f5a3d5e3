/*
 * Sizes an image view through a BaseParams object built from XML attributes: the shape attribute
 * selects which BaseParams is built and the scale attribute becomes its factor. onMeasure first
 * resolves sizes from the parent's specs, then square.measure returns the two specs passed on to
 * the image view's own measuring.
 */
package com.prisario.video.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.params.BaseParams;


import v7.SeekBarStyleable;

public class SquareImageView extends AppCompatImageView {
    public BaseParams square;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int shape = 0;
        float scale = 1.0f;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, SeekBarStyleable.squareImageAttrs);
            // Index 0 holds shape and index 1 holds scale; when attributes are absent they stay 0
            // and 1.0.
            shape = array.getInt(0, shape);
            scale = array.getFloat(1, scale);
            array.recycle();
        }

        BaseParams transformation;
        // Shape 1 builds BaseParams(4), shape 2 BaseParams(6), and any other value, including the
        // default 0, BaseParams(5).
        if (shape == 1) {
            transformation = new BaseParams(4);
            // A zero or negative scale is replaced by 1.
            transformation.factor = !(scale <= 0) ? scale : 1f;
        } else if (shape == 2) {
            transformation = new BaseParams(6);
            transformation.factor = !(scale <= 0) ? scale : 1f;
        } else {
            transformation = new BaseParams(5);
            transformation.factor = !(scale <= 0) ? scale : 1f;
        }

        square = transformation;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // The returned array holds the width spec at index 0 and the height spec at index 1.
        int[] measureSpecs = square.measure(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }

    public void setSquare(BaseParams square) {
        this.square = square;
    }

}
