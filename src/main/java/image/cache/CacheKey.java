/*
 * Value key built from width, height and rotation. sizeKnown takes no part in equals or hashCode,
 * so two keys that differ only in it are equal and hash alike.
 */
package image.cache;

public final class CacheKey {
    public int rotation;
    public int width;
    public boolean sizeKnown;
    public int height;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return this.width == cacheKey.width && this.height == cacheKey.height && this.rotation == cacheKey.rotation;
    }

    @Override
    public final int hashCode() {
        int w = this.width;
        int h = this.height;
        // Uses the usual multiplier of 31. For example, width 2, height 3 and rotation 0 give (3 +
        // 62) * 31 + 0 = 2015.
        int partial = (h + (w * 31)) * 31;
        return this.rotation + partial;
    }
}
