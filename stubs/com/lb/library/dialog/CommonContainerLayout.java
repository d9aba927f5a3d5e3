package com.lb.library.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lb.library.configuration.ConfigurationFrameLayout;

/**
 * Stand-in for the maker's library class com.lb.library.dialog.CommonContainerLayout: the dialog's background
 * frame, whose content is clipped to the corner radii set (eight values, as Path.addRoundRect takes them).
 */
public class CommonContainerLayout extends ConfigurationFrameLayout {
    private float[] radii;
    private final Path clip = new Path();

    public CommonContainerLayout(Context context) {
        super(context);
    }

    public CommonContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusArray(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radii == null) {
            super.draw(canvas);
            return;
        }
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
