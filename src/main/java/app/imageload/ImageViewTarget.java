package app.imageload;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util.AppUtils;

import java.lang.ref.WeakReference;

import sound.effect.equalizer.musicplayer.R;

public final class ImageViewTarget {
    public Drawable placeholder;
    public WeakReference viewRef;

    /**
     * Sets the placeholder only while the view is alive and its load tag still equals url, so a
     * reused view tagged with another url is left alone. The tag is then cleared, so later results
     * for this url do nothing.
     */
    public final void setDrawableIfTagMatches(String url) {
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null && AppUtils.objectEquals(url, imageView.getTag(R.id.appwall_load_tag_id))) {
            imageView.setImageDrawable(placeholder);
            imageView.setTag(R.id.appwall_load_tag_id, null);
        }

    }
}
