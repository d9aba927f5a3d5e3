/*
 * Holds the paint and geometry for a slider's tick marks and maps a thumb's x position to the
 * nearest tick index.
 */
package widget.slider;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public final class SliderTicks {
    public final Paint paint;

    public final float startX;
    public final float endX;
    public final float left;
    public final float right;
    public final int segmentCount;
    public final float segmentWidth;

    public SliderTicks(Context context, float startX, float centerY, float length, int segmentCount, float thumbWidth, int tickColor, float strokeWidth) {
        this.startX = startX;
        this.endX = startX + length;
        // The argument counts ticks and is stored as the number of gaps: 5 ticks over 400 px give
        // 4 segments of 100 px.
        this.segmentCount = segmentCount - 1;
        this.segmentWidth = length / this.segmentCount;
        // left and right hold y values, centerY minus and plus half of thumbWidth converted from
        // dp.
        float thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbWidth, context.getResources().getDisplayMetrics()) / 2f;
        this.left = centerY - thumbRadius;
        this.right = centerY + thumbRadius;

        this.paint = new Paint();
        this.paint.setColor(tickColor);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setAntiAlias(true);
    }

    // nearest tick index for the thumb's current position
    public final int indexAt(SliderThumb thumb) {
        // Adding half a segment rounds to the nearest tick: with startX 20 and width 100, centerX
        // 170 gives (150 + 50) / 100 = 2.
        return (int) ((thumb.centerX - startX + segmentWidth / 2) / segmentWidth);
    }
}
