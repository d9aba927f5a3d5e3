/*
 * Draws a circle split across its middle, with the upper half in topColor and the lower half in
 * bottomColor. The same circle is drawn twice, each time clipped to one half of the bounds. paint
 * must be set before drawing. Alpha and color filters are ignored, and the drawable reports itself
 * as translucent.
 */
package app.rennovio;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class SplitCircleDrawable extends Drawable {
    public int topColor;
    public int bottomColor;
    public Paint paint;

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // Half the shorter side, so the circle fits the bounds. For example, 40x30 bounds give a
        // radius of 15.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.save();
        Paint paint = this.paint;
        paint.setColor(topColor);
        // Clips to the upper half. The save and restore calls around each pass keep the clip from
        // limiting the second pass.
        canvas.clipRect(rect.left, rect.top, rect.right, rect.centerY());
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        canvas.restore();
        canvas.save();
        paint.setColor(bottomColor);
        canvas.clipRect(rect.left, rect.centerY(), rect.right, rect.bottom);
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
