package image.cache;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Plain holder with public fields that start null or zero until a caller assigns them.
 */
public final class ImageRequest {
    public Uri sourceUri;
    public Uri targetUri;
    public int width;
    public int height;
    public Bitmap.CompressFormat format;
    public int quality;
    public String mimeType;
    public String outputPath;
    public CacheKey cropArea;
}
