/*
 * Glide view target that shows a track's loaded artwork on the pager item's rotating view and
 * tints the item's effect view with a colour taken from the artwork's palette.
 * PlayPagerHolder.bind creates one for each bind and hands it to Glide. Glide calls onLoadStarted
 * first, then onResourceReady or onLoadFailed, and onLoadCleared when the request is released.
 * Start, fail and clear all show the same large circle drawable, and failure also puts back the
 * fixed effect colour that bind sets before loading.
 */
package app.task;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.view.RotationalView;

import java.util.Collections;
import java.util.List;

import app.glide.BitmapHolder;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import sound.effect.equalizer.musicplayer.R;

public final class ArtworkTarget extends ViewTarget<RotationalView, BitmapHolder> {

    /**
     * The pager item this target updates; bind passes that holder's own rotationalView as the view
     * for super.
     */
    public final PlayPagerHolder holder;

    public ArtworkTarget(PlayPagerHolder pagerHolder, RotationalView rotationalView) {
        super(rotationalView);
        this.holder = pagerHolder;
    }

    @Override
    public final void onResourceReady(BitmapHolder glideBitmap, Transition<? super BitmapHolder> transition) {
        PlayPagerHolder pagerHolder = this.holder;
        pagerHolder.rotationalView.setImageDrawable(new BitmapDrawable(glideBitmap.bitmap));
        // Fallback for the effect view when the holder carries no palette at all, as well as when
        // the palette has no swatch.
        int color = -1;
        Palette palette = glideBitmap.pool;
        if (palette != null) {
            // Uses the vibrant swatch first, then the first swatch. With neither, colour stays -1.
            Palette.Swatch sample = palette.getSwatchForTarget(Target.VIBRANT);
            if (sample == null) {
                List unmodifiableList = Collections.unmodifiableList(palette.getSwatches());
                sample = unmodifiableList.isEmpty() ? null : (Palette.Swatch) unmodifiableList.get(0);
            }
            if (sample != null) {
                color = sample.getRgb();
                // Example: swatch (200, 100, 50) scales to (160, 80, 40), which has saturation
                // 0.75 and hue 20 degrees; the HSV steps below keep both and set value to 1.0,
                // giving about (255, 127, 63).
                color = Color.rgb((int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Brightness is forced to full whatever the swatch's darkness, so only hue and
                // saturation carry over from the artwork.
                hsv[2] = 1.0f;
                color = Color.HSVToColor(hsv);
            }
        }
        pagerHolder.effectView.setColor(color);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        PlayPagerHolder pagerHolder = this.holder;
        pagerHolder.rotationalView.setImageDrawable(R.drawable.th_music_large_circle);
        pagerHolder.effectView.setColor(-37150);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        this.holder.rotationalView.setImageDrawable(R.drawable.th_music_large_circle);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        RotationalView rotationalView = this.holder.rotationalView;
        // ViewTarget drops its pre-draw listener and queued size callbacks, so a cleared request
        // is not handed a size later.
        super.onLoadCleared(drawable);
        rotationalView.setImageDrawable(R.drawable.th_music_large_circle);
    }
}
