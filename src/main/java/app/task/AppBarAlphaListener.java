/*
 * Sets an image's alpha from the app bar's vertical offset, so the image is fully opaque when the
 * bar is expanded and fully transparent once the bar has scrolled its whole range.
 */
package app.task;

import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

/** Fades an image with the app bar as it scrolls. */
public final class AppBarAlphaListener implements AppBarLayout.OnOffsetChangedListener {
    public final ImageView imageView;

    public AppBarAlphaListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int abs = Math.abs(i);
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        // The ratio is the scrolled distance over the total range: an offset of -150 with a range
        // of 300 gives 0.5 and an alpha of 0.5. A zero range skips the division and keeps the
        // image opaque.
        float scrollRatio = totalScrollRange > 0.0f ? Math.abs(abs) / totalScrollRange : 0.0f;
        this.imageView.setAlpha(1.0f - scrollRatio);
    }
}
