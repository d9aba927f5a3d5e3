/*
 * An image view that paints a mask drawable over its whole area after the image itself is drawn.
 * The mask comes from a color attribute at construction, or later from either setter, which also
 * asks for a redraw. A color attribute of 0, whether absent or transparent, leaves no mask.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import style.SeekBarStyleable;
import app.util.Logger;

public class MaskImageView extends AppCompatImageView {
    public Drawable maskDrawable;

    public MaskImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, SeekBarStyleable.MASK_IMAGE_VIEW);
        // Reads the first attribute of the styleable, with 0 when it is absent.
        int color = obtainStyledAttributes.getColor(0, 0);
        obtainStyledAttributes.recycle();
        if (color != 0) {
            this.maskDrawable = new ColorDrawable(color);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        if (this.maskDrawable != null) {
            // Bounds are set again on every draw so the mask follows size changes.
            this.maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            this.maskDrawable.draw(canvas);
        }
    }

    public void setMaskColor(int color) {
        this.maskDrawable = new ColorDrawable(color);
        // postInvalidate lets this be called off the main thread.
        postInvalidate();
    }

    public void setMaskDrawable(Drawable drawable) {
        this.maskDrawable = drawable;
        postInvalidate();
    }
}
