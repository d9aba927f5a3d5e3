/*
 * Image view that, when drawing its image throws, swaps in an error drawable from errorResId
 * instead of letting the exception leave onDraw.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.appcompat.content.res.AppCompatResources;

public class SkinImageView extends AppCompatImageView {

    public int errorResId;
    public Drawable errorDrawable;

    public SkinImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Loaded once and then cached, so a later setErrorResId has no effect after the first
            // failure; with no resource id the image is set to null.
            if (this.errorDrawable == null && this.errorResId != 0) {
                this.errorDrawable = AppCompatResources.getDrawable(getContext(), this.errorResId);
            }
            this.setImageDrawable(this.errorDrawable);
        }
    }

    public void setErrorResId(int resId) {
        this.errorResId = resId;
    }
}
