/*
 * Sizes a LinearLayout through a BaseParams built from XML: shape is read as an int and scale as a
 * string that ViewEffectHelper.parseScale converts, then ViewEffectHelper.createTransformation
 * combines them. During measure the parent's specs are resolved first and square.measure supplies
 * the specs LinearLayout uses; without a BaseParams the layout measures normally.
 */
package com.prisario.video.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.transition.ViewEffectHelper;

import app.params.BaseParams;

import v7.SeekBarStyleable;

public class SquareLinearLayout extends LinearLayout {
    public BaseParams square;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int shape = 0;
        float scale = 1.0f;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, SeekBarStyleable.squareImageAttrs);
            shape = array.getInt(0, shape);
            // The scale text is copied out before recycle, so parsing it after recycling still
            // works.
            String s = array.getString(1);
            array.recycle();
            scale = ViewEffectHelper.parseScale(s);
        }
        // Without attributes, createTransformation gets scale 1.0 and shape 0.
        square = ViewEffectHelper.createTransformation(scale, shape);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measureSpecs = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        } else {
            // A null square, such as after setSquare(null), falls back to plain LinearLayout
            // measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(BaseParams square) {
        this.square = square;
    }
}
