/*
 * An image view that applies one corner radius to all corners, read from attributes together with
 * a mode flag. In mode 0 the rounding is set up once in the constructor. In other modes a
 * rounded-rect path is rebuilt on each size change, and every onDraw is clipped to that path.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Arrays;

import v7.Styleable;

/**
 * 统一圆角的图片
 * 模式为0时交给辅助方法处理，其他模式按路径裁剪
 */
public class UniformRadiusImageView extends AppCompatImageView {

    public final Path clipPath;
    public final int radius;

    public UniformRadiusImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Mode 0 with a radius passes the view to com.bumptech.glide.AppFunctions.setRoundedOutline and
     * keeps no path. Any other mode clips with a path. A radius of 0 means no rounding in either
     * mode.
     */
    public UniformRadiusImageView(Context context, AttributeSet attributeSet, int defValue) {
        super(context, attributeSet, defValue);
        TypedArray a = context.obtainStyledAttributes(attributeSet, Styleable.UniformRadiusImageView);
        // The attributes default to radius 0 and mode 0.
        radius = a.getDimensionPixelSize(0, 0);
        int flag = a.getInt(1, 0);
        a.recycle();
        if (flag != 0) {
            if (radius > 0) {
                this.clipPath = new Path();
            } else {
                this.clipPath = null;
            }
            return;
        }
        if (radius > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(this, radius);
        }
        this.clipPath = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Path rectClip = clipPath;
        int saveCount = 0;
        if (rectClip != null) {
            // The canvas is saved before clipping so that restoreToCount removes the clip once the
            // image is drawn, leaving later drawing on the same canvas unclipped.
            saveCount = canvas.save();
            canvas.clipPath(rectClip);
        }
        super.onDraw(canvas);
        if (rectClip != null) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt on each size change and skipped at zero size. The rectangle excludes
        // padding, so the padded area is clipped away.
        if (clipPath != null && w > 0 && h > 0) {
            clipPath.reset();
            RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            float radius = this.radius;
            // Eight values give an x and a y radius for each of the four corners, all set to the
            // same radius.
            float[] radii = new float[8];
            Arrays.fill(radii, radius);
            clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        }
    }

}
