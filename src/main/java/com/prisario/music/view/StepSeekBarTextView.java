/*
 * A text view that skips its own text and instead draws a row of labels from an attribute text
 * array. The labels are spread evenly across its width and coloured with the text colour for the
 * enabled or disabled state. setup posts a StepSeekBarSetupTask onto the given StepSeekBar, which
 * runs it later on the UI thread.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;
import v7.Styleable;

public class StepSeekBarTextView extends AppCompatTextView {

    public final String[] labels;

    public StepSeekBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getResources().obtainAttributes(attrs, Styleable.StepSeekBarTextView);
        CharSequence[] textArray = a.getTextArray(0);
        labels = new String[textArray.length];
        for (int i = 0; i < textArray.length; i++) {
            // The cast requires each array entry to be a String.
            labels[i] = (String) textArray[i];
        }
        a.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // x is the padded width less half the last label's width. Label i is centred at
        // paddingLeft + x * (i + 1) / n, so the last label's right edge meets the right padding.
        float x = getWidth() - getPaddingLeft() - getPaint().measureText(labels[labels.length - 1]) / 2f - getPaddingRight();
        // The baseline is chosen so the text is centred on half the view height.
        float y = AppUtils.getTextBaselineY(paint, getHeight() / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getTextColors().getColorForState(isEnabled() ? AppUtils.stateEnabled : AppUtils.stateDisabled, Color.WHITE));
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            float xx = getPaddingLeft() + x / labels.length * (i + 1);
            canvas.drawText(label, xx, y, paint);
        }
    }

    public void setup(StepSeekBar stepSeekBar) {
        stepSeekBar.post(new StepSeekBarSetupTask(this, stepSeekBar));
    }

}
