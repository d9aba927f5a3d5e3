/*
 * Runs the playback-speed panel. Speed is an int in hundredths, so 100 means 1.0x, and it reaches
 * PlaybackManager as speed / 100f. Slider progress equals speed minus 25, so progress 0 is 0.25x.
 * Preset labels, the ±5 buttons and reset all go through setSpeed, which updates the player, the
 * slider and the label together. User drags update the same three in onProgressChanged. Every
 * progress change also shows or hides three marker bars near 1x, 2x and 3x.
 */
package video.overlay;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.util.AppUtils;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

public final class SpeedOverlay extends BaseOverlay implements View.OnClickListener, OnSeekBarChangedListener {

    public SeekBar speedSeekBar;
    public TextView speedText;
    public LinearLayout speedLayout;
    public ImageView bar1, bar2, bar3;
    public int speed;
    /**
     * Turns hundredths into a label: 150 gives "1.5X" and 100 gives "1.0X".
     */
    public static String formatSpeed(int progress) {
        return String.valueOf(progress / 100.0f) + "X";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the player here; setSpeed already handles speed changes
        // made in code.
        if (fromUser) {
            speed = progress + 25;
            PlaybackManager.getInstance().setPlaybackSpeed(speed / 100f);
            speedText.setText(formatSpeed(speed));
        }


        // These marker checks run on every change, whether or not the user made it. A bar turns
        // transparent while the speed lies strictly inside its window. For example, progress 75
        // gives speed 100, which is inside 90..115, so bar1 is hidden while bar2 and bar3 stay
        // opaque.
        if ((progress + 25 > 190) && (progress + 25 < 215)) {
            bar2.setImageAlpha(0);
        } else {
            bar2.setImageAlpha(255);
        }


        if ((progress + 25 > 286) && (progress + 25 < 310)) {
            bar3.setImageAlpha(0);
        } else {
            bar3.setImageAlpha(255);
        }


        if ((progress + 25 > 90) && (progress + 25 < 115)) {
            bar1.setImageAlpha(0);
        } else {
            bar1.setImageAlpha(255);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object object, View view) {
        // Only the view tagged "playSeekBar" is styled. Its track is 4 dp thick and uses the theme
        // colour over a fixed base colour, and its thumb takes the theme colour. True is returned
        // only for this tag.
        if ("playSeekBar".equals(object)) {
            int accentColor = style.getColorValue();

            ((SeekBar) view).setProgressDrawable(
                    AppUtils.createProgressDrawable(0x4DFFFFFF, accentColor, AppUtils.dpToPx(view.getContext(), 4)));
            ((SeekBar) view).setThumbOverlayColor(ColorStateList.valueOf(accentColor));

            return true;
        }

        return false;
    }

    @Override
    public View createView() {
        View layout = activity.getLayoutInflater().inflate(R.layout.video_overlay_speed, null);

        speedSeekBar = layout.findViewById(R.id.speed_seekbar);
        bar1 = layout.findViewById(R.id.image_bar1);
        bar2 = layout.findViewById(R.id.image_bar2);
        bar3 = layout.findViewById(R.id.image_bar3);
        // The listener is set before the initial setProgress. Any callback that call produces then
        // sets the markers, and because fromUser is false the player is left alone.
        speedSeekBar.setOnSeekBarChangeListener(this);
        // The float speed is truncated to hundredths; for example 1.5f becomes 150, which is
        // slider progress 125.
        speed = (int) (PlaybackManager.getInstance().getPlaybackSpeed() * 100);
        speedSeekBar.setProgress(speed - 25);
        speedText = layout.findViewById(R.id.tv_curr_sp);

        speedText.setText(formatSpeed(speed));

        layout.findViewById(R.id.tv_speed1).setOnClickListener(this);
        layout.findViewById(R.id.tv_speed2).setOnClickListener(this);
        layout.findViewById(R.id.tv_speed3).setOnClickListener(this);
        layout.findViewById(R.id.tv_speed4).setOnClickListener(this);
        layout.findViewById(R.id.tv_speed5).setOnClickListener(this);

        layout.findViewById(R.id.image_speed_add).setOnClickListener(this);
        layout.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        layout.findViewById(R.id.image_speed_reset).setOnClickListener(this);

        speedLayout = layout.findViewById(R.id.layout_speed_overlay);
        layout.findViewById(R.id.speed_overlay_outside).setOnClickListener(this);

        // This needs the inflated panel's LinearLayout params, so it runs after the views are
        // found.
        applyLayoutMargins(speedLayout);

        // Runs after the views are found and the listeners are set; apply is this overlay's
        // per-view styling hook.
        DataHelper.getInstance().traverseWithHandler(layout, this);

        return layout;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    /**
     * No clamping happens here; onClick keeps the values it passes within 25..400.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        PlaybackManager.getInstance().setPlaybackSpeed(this.speed / 100f);
        speedSeekBar.setProgress(this.speed - 25);
        speedText.setText(formatSpeed(this.speed));
    }


    /**
     * Portrait: the bottom margin is the status bar height and each side is 10 dp. Landscape: the
     * bottom margin is 8 dp and each side is one sixth of getMaxScreenSide, so 2340 px gives 390
     * px. The cast requires the panel's parent to be a LinearLayout.
     */
    public void applyLayoutMargins(LinearLayout layout) {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.bottomMargin = isPortrait ? VideoUtil.getStatusBarHeight(activity) : AppUtils.dpToPx(activity, 8);
        params.leftMargin = isPortrait ? AppUtils.dpToPx(activity, 10) : AppUtils.getMaxScreenSide(activity, false) / 6;
        params.rightMargin = isPortrait ? AppUtils.dpToPx(activity, 10) : AppUtils.getMaxScreenSide(activity, false) / 6;
        layout.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the area outside the panel hides it.
            case R.id.speed_overlay_outside:
                hide();
                break;

            case R.id.image_speed_add:
                // Each step of 5 is 0.05x. For example, 398 + 5 gives 403, which is capped to 400
                // (4x).
                int temp = speed + 5;
                speed = temp > 400 ? 400 : temp;
                setSpeed(speed);

                break;
            case R.id.image_speed_sub:
                // The floor is 25 (0.25x), which is slider progress 0. For example, 27 - 5 gives
                // 22, which is raised to 25.
                int temp_s = speed - 5;
                speed = temp_s < 25 ? 25 : temp_s;
                setSpeed(speed);
                break;
            case R.id.image_speed_reset:
                setSpeed(100);
                break;
            // The five presets set 0.25x, 1x, 2x, 3x and 4x.
            case R.id.tv_speed1:
                setSpeed(25);
                break;
            case R.id.tv_speed2:
                setSpeed(100);
                break;
            case R.id.tv_speed3:
                setSpeed(200);
                break;
            case R.id.tv_speed4:
                setSpeed(300);
                break;
            case R.id.tv_speed5:
                setSpeed(400);
                break;
        }
    }
}
