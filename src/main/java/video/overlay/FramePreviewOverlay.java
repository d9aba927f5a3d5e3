/*
 * Shows the video player's frame-preview popup. createView inflates a layout holding a thumbnail
 * image, a time label, a progress bar and a tinted indicator. attachView places the popup inside
 * the thumbnail parent that overlayView supplies. show records the player's position and hide
 * clears it and restores the loading placeholder, so each showing starts fresh. The popup applies
 * no styling and has no background.
 */
package video.overlay;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;

import app.event.progress.BaseThemeStyle;
import app.media.tasks.PlaybackManager;

import sound.effect.equalizer.musicplayer.R;

public final class FramePreviewOverlay extends BaseOverlay {
    /**
     * Playback position captured in show; hide resets it to 0.
     */
    public int position;

    public ImageView thumbImage;
    public AppCompatImageView indicatorImage;

    public View thumbView;
    public TextView timeText;
    public ProgressBar progressBar;
    public RelativeLayout thumbLayout;

    /**
     * Must be assigned before attachView runs, because attachView reads its thumbnail parent.
     */
    public VideoOverlayView overlayView;

    public FramePreviewOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object object, View view) {
        return false;
    }

    @Override
    public Drawable createBackground() {
        return null;
    }

    @Override
    public void attachView() {
        // Inserting at index getChildCount() appends the popup as the last child, so it is drawn
        // above its siblings.
        ViewGroup parent = overlayView.getThumbViewParent();
        parent.addView(view, parent.getChildCount());
    }

    @Override
    public int getWidth() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the size of its content in
        // both directions.
        return -2;
    }

    @Override
    public int getHeight() {
        return -2;
    }

    @Override
    public void show() {
        super.show();
        position = PlaybackManager.getInstance().player.getPlaybackPosition();
    }

    @Override
    public View createView() {
        thumbView = activity.getLayoutInflater().inflate(R.layout.video_frame_pop, null);
        thumbImage = thumbView.findViewById(R.id.video_frame_image);
        timeText = thumbView.findViewById(R.id.video_frame_text);
        progressBar = thumbView.findViewById(R.id.video_frame_progress);

        LinearLayout thumbly = thumbView.findViewById(R.id.ll_thumb);
        thumbLayout = thumbView.findViewById(R.id.rl_thumb);
        indicatorImage = thumbView.findViewById(R.id.indicatie);
        // LightingColorFilter multiplies each RGB channel by the first colour's channel and adds
        // the second colour's channel, so the indicator gets a fixed tint.
        indicatorImage.setColorFilter(new LightingColorFilter(0xDE000000, 0x00000001));

        return thumbView;
    }

    @Override
    public void hide() {
        super.hide();
        position = 0;
        // Guards against a hide that happens before createView has found the views.
        if (thumbImage != null) {
            thumbImage.setImageResource(R.drawable.video_player_frame_loading);
        }
    }

}
