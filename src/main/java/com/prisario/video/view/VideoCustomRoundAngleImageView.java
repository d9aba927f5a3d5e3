/*
 * Image view whose whole rendering, background included, is masked to a rounded rectangle over its
 * padded content area. draw renders into an offscreen layer, then paints the rounded path with a
 * white DST_IN paint, which keeps the pixels already drawn only where the path covers them.
 * onSizeChanged rebuilds that path, and the constructors set the radius and the paint.
 */
package com.prisario.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import v7.SeekBarStyleable;

public class VideoCustomRoundAngleImageView extends AppCompatImageView {
    public int cornerRadiusX = 10; // X轴方向圆角半径
    public int cornerRadiusY = 10; // Y轴方向圆角半径

    public Paint maskPaint; // 蒙版画笔
    public Path clipPath; // 裁剪路径

    public VideoCustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    public VideoCustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarStyleable.ROUND_ANGLE_IMAGE_VIEW);
            // With attributes, one styleable dimension sets both radii; its fallback is the
            // field's 10, taken as raw pixels.
            cornerRadiusY = cornerRadiusX = typedArray.getDimensionPixelSize(1, cornerRadiusX);
            typedArray.recycle();
        } else {
            // Without attributes, the 10 is scaled by density, so at density 3 both radii become
            // 30 px.
            final float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        clipPath = new Path();
    }

    @Override
    public final void draw(Canvas canvas) {
        // The separate layer confines DST_IN to this view's own pixels; restoreToCount composites
        // the masked layer back onto the canvas.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, maskPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask follows the padded content area at the latest size change. A 200x100 view with
        // padding 10 gives a rect from 10 to 190 by 10 to 90.
        RectF contentRectF = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(contentRectF, (float) cornerRadiusX, (float) cornerRadiusY, Path.Direction.CCW);
    }
}
