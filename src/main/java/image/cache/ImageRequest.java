/*
 * Mutable description of an image job: input and output as both URIs and paths, size limits,
 * compression format and quality, plus a CacheKey.
 */
package image.cache;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageRequest {
    public Uri inputUri;
    public Uri outputUri;
    public int maxWidth;
    public int maxHeight;
    public Bitmap.CompressFormat compressFormat;
    public int compressQuality;
    public String inputPath;
    public String outputPath;
    public CacheKey exifInfo;
}
