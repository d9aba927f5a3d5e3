/*
 * A volume popup for the video player that maps a 0 to 30 level onto a base volume of 0 to 15 plus
 * up to 15 steps of loudness boost. adjustVolume shows the popup, reads the current volume and the
 * stored boost, and moves the level one step. It then updates the label, bar, tint and icon,
 * writes the volume and loudness settings, and posts a hide task on the bar 700 ms later. The
 * bar's maximum is 15, and in the boost range it shows the boost steps instead of the volume.
 */
package video.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.equalizer.BackgroundTask;
import app.dispatch2.PreferenceHelper;
import app.audio2.AnimationTimer;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.concurrent.ResourceHelper;
import app.media.tasks.ItemLoader;
import app.util.AppUtils;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class VolumeTipPopup extends BaseOverlay {
    /**
     * A reused hide task, created on the first adjustment and posted again on each one.
     */
    public BackgroundTask hideRunnable;
    public ImageView tipImage;
    public TextView tipText;
    public SeekBar volumeBar;

    public VolumeTipPopup(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    @Override
    public final void attachView() {
        super.attachView();
        // Whenever the view is attached, the bar spans 0 to 15 and starts at the stored volume.
        this.volumeBar.setMax(15);
        this.volumeBar.setProgress(ItemLoader.getInstance().getVolume());
    }

    public final void adjustVolume(boolean up) {
        super.show();
        // Removing the pending hide first keeps the popup open until 700 ms after the last press.
        BackgroundTask hideRunnable = this.hideRunnable;
        if (hideRunnable != null) {
            this.volumeBar.removeCallbacks(hideRunnable);
        }
        int volume = ItemLoader.getInstance().getVolume();
        float boost = ((SharedPreferences) ((PreferenceHelper) AnimationTimer.getInstance().settings).preferences).getFloat("loudness_enhancer_progress", 0.0f);
        // The boost counts only when the base volume is at 15. For example, a stored boost of 0.4
        // at volume 15 gives level 15 + 6 = 21.
        if (volume == 15) {
            volume = (int) (boost * 15.0f + volume);
        }
        // The level is clamped to 0 to 30, so stepping up from 30 stays at 30 and stepping down
        // from 0 stays at 0.
        int level = ResourceHelper.clampInt(up ? volume + 1 : volume - 1, 0, 30);
        Context context = this.activity;
        // Above 15 the label shows a fixed 15 plus the boost steps, so level 21 gives ":15  +6".
        // The last four characters of the text are coloured, and the bar shows only the boost.
        if (level > 15) {
            String boostLabel = context.getString(R.string.video_cl_volume_boost);
            int extra = level - 15;
            String text = boostLabel + ":15  +" + extra;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(-42183), text.length() - 4, text.length(), 33);
            this.tipText.setText(spannableStringBuilder);
            this.volumeBar.setProgress(extra);
            setProgressTint(true);
        } else {
            String text = context.getString(R.string.video_cl_volume) + ":" + level;
            this.tipText.setText(text);
            this.volumeBar.setProgress(level);
            setProgressTint(false);
            ItemLoader.getInstance().setVolume(level);
        }
        float levelValue = level;
        // Icon 3 is used for boost, icon 2 for any level above 0, and icon 1 for 0.
        int icon = level > 15 ? R.drawable.video_ic_player_volume_dialog_3 : levelValue > 0.0f ? R.drawable.video_ic_player_volume_dialog_2 : R.drawable.video_ic_player_volume_dialog_1;
        if (icon != 0) {
            this.tipImage.setImageResource(icon);
        } else {
            this.tipImage.setVisibility(View.GONE);
        }
        // In the boost range the base volume is held at 15 and the loudness gain is the boost
        // fraction; level 21 gives 6 / 15 = 0.4, the value read back above. At 15 or below the
        // gain is reset to 0 and loudness is disabled.
        if (level > 15) {
            ItemLoader.getInstance().setVolume(15);
            AnimationTimer.getInstance().setLoudnessGain((level - 15) / 15.0f, true);
            AnimationTimer.getInstance().setLoudnessEnabled(true, true);
        } else {
            ItemLoader.getInstance().setVolume(level);
            AnimationTimer.getInstance().setLoudnessGain(0.0f, true);
            AnimationTimer.getInstance().setLoudnessEnabled(false, true);
        }
        if (hideRunnable == null) {
            hideRunnable = new BackgroundTask(this, 10);
            this.hideRunnable = hideRunnable;
        }
        this.volumeBar.postDelayed(hideRunnable, 700L);
    }

    @Override
    public final View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.video_player_volume_tip, null);
        this.tipImage = (ImageView) inflate.findViewById(R.id.video_play_tip_image);
        this.tipText = (TextView) inflate.findViewById(R.id.video_play_tip_text);
        this.volumeBar = (SeekBar) inflate.findViewById(R.id.video_play_tip_progress);
        int radius = AppUtils.dpToPx(this.activity, 5.0f);
        // The starting drawable uses the same colours as setProgressTint(false).
        this.volumeBar.setProgressDrawable(app.util.AppUtils.createProgressDrawable(-2130706433, DataHelper.getInstance().getOrCreateProvider().getColorValue(), radius));
        inflate.setBackgroundColor(Color.RED);
        return inflate;
    }

    @Override
    public final int getHeight() {
        return -2;
    }

    @Override
    public final int getWidth() {
        return -2;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        return false;
    }

    /**
     * Both drawables are rebuilt on every call. In normal mode the theme colour goes in the second
     * colour slot. In boosted mode it moves to the first slot, and a fixed accent colour takes the
     * second.
     */
    public final void setProgressTint(boolean boosted) {
        int radius = AppUtils.dpToPx(this.activity, 5.0f);
        LayerDrawable normalDrawable = app.util.AppUtils.createProgressDrawable(-2130706433, DataHelper.getInstance().getOrCreateProvider().getColorValue(), radius);
        LayerDrawable boostDrawable = app.util.AppUtils.createProgressDrawable(DataHelper.getInstance().getOrCreateProvider().getColorValue(), -42183, radius);
        this.volumeBar.setProgressDrawable(boosted ? boostDrawable : normalDrawable);
    }

    @Override
    public final void show() {
        throw null;
    }
}
