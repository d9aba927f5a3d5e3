/*
 * Draws a slider thumb centered at (centerX, centerY) as either a bitmap or a filled circle, with
 * a normal and a pressed look, and hit-tests touches against it. The constructor picks the mode:
 * bitmaps only when width and both colors are -1, otherwise a circle with defaulted radius and
 * colors. pressed selects the look draw uses, and centerX is the only coordinate that moves.
 */
package widget.slider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

public final class SliderThumb {
    public final Bitmap normalBitmap;
    public final Bitmap pressedBitmap;
    public final float normalHalfWidth;
    public final float normalHalfHeight;
    public final float pressedHalfWidth;
    public final float pressedHalfHeight;

    // touch
    public final float touchSlop;
    public boolean pressed = false;

    // thumb
    public Paint normalPaint;
    public Paint pressedPaint;
    public float radius;
    public int normalColor;
    public int pressedColor;

    public final boolean bitmapOnly;

    // current center position
    public float centerX;
    public final float centerY;

    /**
     * -1 for thumbWidth, normalColor or pressedColor means use the default; since -1 is also
     * 0xffffffff, opaque white passed as a color is taken as the default.
     */
    public SliderThumb(Context context, float centerY, int normalColor, int pressedColor, float thumbWidth, int normalBitmapRes, int pressedBitmapRes) {
        Resources res = context.getResources();
        // Both bitmaps are decoded in either mode, because their half sizes set the starting
        // centerX and the bitmap drawing offsets.
        normalBitmap = BitmapFactory.decodeResource(res, normalBitmapRes);
        pressedBitmap = BitmapFactory.decodeResource(res, pressedBitmapRes);
        if (thumbWidth == -1 && normalColor == -1 && pressedColor == -1) {
            bitmapOnly = true;
        } else {
            bitmapOnly = false;
            if (thumbWidth == -1) {
                // radius is thumbWidth in dp, defaulting to 14 dp, which is 28 px at density 2.
                radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());
            } else {
                radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbWidth, res.getDisplayMetrics());
            }
            if (normalColor == -1) {
                // Both colors fall back to the same 0xff33b5e5.
                this.normalColor = 0xff33b5e5;
            } else {
                this.normalColor = normalColor;
            }
            if (pressedColor == -1) {
                this.pressedColor = 0xff33b5e5;
            } else {
                this.pressedColor = pressedColor;
            }
            this.normalPaint = new Paint();
            this.normalPaint.setColor(this.normalColor);
            this.normalPaint.setAntiAlias(true);
            this.pressedPaint = new Paint();
            this.pressedPaint.setColor(this.pressedColor);
            this.pressedPaint.setAntiAlias(true);
        }
        this.normalHalfWidth = this.normalBitmap.getWidth() / 2f;
        this.normalHalfHeight = this.normalBitmap.getHeight() / 2f;
        this.pressedHalfWidth = this.pressedBitmap.getWidth() / 2f;
        this.pressedHalfHeight = this.pressedBitmap.getHeight() / 2f;

        // Touch slop is the larger of 24 and thumbWidth, truncated to an int before dp conversion:
        // thumbWidth -1 gives 24 dp and 30.5 gives 30 dp.
        this.touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) Math.max(24, thumbWidth), res.getDisplayMetrics());

        // Starting half a normal bitmap width in puts the thumb's left edge at x 0.
        this.centerX = this.normalHalfWidth;
        this.centerY = centerY;
    }

    public final void draw(Canvas canvas) {
        if (bitmapOnly) {
            Bitmap bmp = pressed ? pressedBitmap : normalBitmap;
            if (pressed) {
                // Each bitmap is offset by its own half size so it stays centered even when the
                // two bitmaps differ in size.
                canvas.drawBitmap(bmp, centerX - pressedHalfWidth, centerY - pressedHalfHeight, null);
            } else {
                canvas.drawBitmap(bmp, centerX - normalHalfWidth, centerY - normalHalfHeight, null);
            }
        } else {
            if (pressed) {
                canvas.drawCircle(centerX, centerY, radius, pressedPaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, normalPaint);
            }
        }
    }

    public final boolean isTouched(float eventX, float eventY) {
        // The hit area is a square of side twice touchSlop: with a slop of 48 px, a touch counts
        // when it is within 48 px of the center on each axis.
        return Math.abs(eventX - centerX) <= touchSlop && Math.abs(eventY - centerY) <= touchSlop;
    }
}
