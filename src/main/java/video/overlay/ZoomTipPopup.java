/*
 * A zoom tip overlay with a transparent background that is reported as not touchable and handles
 * no theme tags. createView inflates its layout and keeps the scale text view so callers can fill
 * it in.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.equalizer.BackgroundTask;
import app.event.progress.BaseThemeStyle;

import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class ZoomTipPopup extends BaseOverlay {
    public BackgroundTask resetRunnable;
    public TextView scaleText;

    public ZoomTipPopup(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    @Override
    public final Drawable createBackground() {
        // Colour 0 is fully transparent, so only the inflated layout shows.
        return new ColorDrawable(0);
    }

    @Override
    public final View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.video_layout_video_overlay_zoom, null);
        this.scaleText = (TextView) inflate.findViewById(R.id.tv_scale);
        return inflate;
    }

    @Override
    public final boolean isTouchable() {
        return false;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        return false;
    }
}
