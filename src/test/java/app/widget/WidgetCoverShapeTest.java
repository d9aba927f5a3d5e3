/*
 * Checks that WidgetTransformation crops an 80×40 red cover to the asked 20×20 size and shapes it
 * by its first argument. A value of 1 keeps an opaque corner, ROUND_CORNERS clears the corner
 * pixel but keeps the top edge's middle, and CIRCLE clears a pixel near the corner but keeps the
 * centre.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A widget's cover is cropped square, with rounded corners or round, by its layout's line count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetCoverShapeTest {

    @Test
    public void lineCountPicksSquareRoundedOrCircleCover() {
        // A single-colour source means every kept pixel reads pure red after cropping, so
        // transparency alone shows which shape was applied.
        Bitmap cover = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        BitmapPoolAdapter pool = new BitmapPoolAdapter();

        Bitmap square = new WidgetTransformation(1, 8).transform(pool, cover, 20, 20);
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));

        Bitmap rounded = new WidgetTransformation(WidgetTransformation.ROUND_CORNERS, 8).transform(pool, cover, 20, 20);
        // The top-left pixel is fully transparent while (10,0), mid top edge, stays red: corners
        // are cut but edges remain.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(10, 0));

        Bitmap circle = new WidgetTransformation(WidgetTransformation.CIRCLE, 8).transform(pool, cover, 20, 20);
        // Pixel (1,1) has its centre about 12 px from the middle (10,10), beyond a radius of 10,
        // so a circle must leave it clear.
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        assertEquals(Color.RED, circle.getPixel(10, 10));
    }
}
