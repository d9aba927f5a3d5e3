package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that clips itself and its children to rounded corners, given as the eight radii of
 * Path.addRoundRect (x and y of top left, top right, bottom right, bottom left).
 */
public class CornerFrameLayout extends FrameLayout {
    public float[] radiusArray;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusArray(float[] radiusArray) {
        this.radiusArray = radiusArray;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radiusArray == null) {
            super.draw(canvas);
            return;
        }
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radiusArray, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
