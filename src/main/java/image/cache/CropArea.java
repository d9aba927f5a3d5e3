/*
 * Plain holder for a crop rectangle, an image rectangle, a scale and an angle.
 */
package image.cache;

import android.graphics.RectF;

public final class CropArea {
    public float scale;
    public RectF imageRect;
    public RectF cropRect;
    public float angle;
}
