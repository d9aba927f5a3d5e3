package transcode;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import app.glide.ArtworkOptions;
import app.glide.BitmapHolder;
import app.glide.BitmapResource;
import app.notification2.NotificationArtTarget;

/**
 * Transcodes a decoded bitmap into a BitmapHolder; with ArtworkOptions.GENERATE_COLORS set the
 * holder also carries the bitmap's palette. The bitmap goes back to Glide's pool on recycle; the
 * thumbnail that the notification shows is a copy of its own, which the pool leaves alone.
 */
public final class BitmapTranscoder implements ResourceTranscoder<Bitmap, BitmapHolder> {
    public final Glide glide;

    public BitmapTranscoder(Glide glide) {
        this.glide = glide;
    }

    @Override
    public Resource<BitmapHolder> transcode(Resource<Bitmap> toTranscode, Options options) {
        Bitmap bitmap = toTranscode.get();
        Palette palette = Boolean.TRUE.equals(options.get(ArtworkOptions.GENERATE_COLORS))
                ? Palette.from(bitmap).generate() : null;
        int size = NotificationArtTarget.THUMB_SIZE;
        return new BitmapResource(new BitmapHolder(bitmap, ThumbnailUtils.extractThumbnail(bitmap, size, size), palette),
                glide.getBitmapPool());
    }
}
