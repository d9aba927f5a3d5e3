/*
 * Brightness gesture tip that shows an icon, a percentage label and a seek bar whose progress
 * mirrors the window brightness. adjustBrightness() is the entry point: it attaches the view
 * through BaseOverlay.show(), where attachView() seeds the bar from the current brightness. The
 * requested delta is then added to the bar position and clamped to 0..1, then written to the
 * window attributes and saved in video preferences. The bar's progress is the brightness state
 * carried from one call to the next.
 */
package video.overlay;

import app.concurrent.ResourceHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.settings2.VideoSettings;
import app.util.AppUtils;
import app.util.Logger;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class BrightnessOverlay extends BaseOverlay {
    public ImageView iconView;
    public TextView textView;
    public SeekBar seekBar;

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        return false;
    }

    @Override
    public final View createView() {
        View v = activity.getLayoutInflater().inflate(R.layout.video_player_brightness_tip, null);
        iconView = v.findViewById(R.id.video_play_tip_image);
        textView = v.findViewById(R.id.video_play_tip_text);
        seekBar = v.findViewById(R.id.video_play_tip_progress);
        int radius = AppUtils.dpToPx(activity, 5f);
        // The track is built from a translucent white, the current theme colour and a 5dp radius.
        seekBar.setProgressDrawable(app.media.helper.AppUtils.createProgressDrawable(0x80ffffff, DataHelper.getInstance().getOrCreateProvider().getColorValue(), radius));

        return v;
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final void show() {
        throw null;
    }

    @Override
    public final void attachView() {
        // This runs each time the view is added, so the bar is re-read from the window or system
        // brightness whenever the tip reappears.
        super.attachView();
        // 显示亮度值
        seekBar.setProgress((int) (getScreenBrightness() * seekBar.getMax()));
    }

    /**
     * 获取屏幕亮度
     *
     * @return float 0~1
     */
    private float getScreenBrightness() {
        // Window brightness is 0..1 or BRIGHTNESS_OVERRIDE_NONE (-1); the value is scaled by 255
        // so it shares the scale of the system setting.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
        float defaultBrightness = lp == null ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : lp.screenBrightness * 255;
        // -255 is the override-none value after scaling, meaning the window follows the system
        // setting, which is read on its 0..255 scale with 1 as the default.
        if (defaultBrightness == -255f) { // 没有设置window级别的亮度，从系统配置中获取
            try {
                defaultBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
        }
        // -1 is reached only when there are no window attributes, and that case reports 0.
        // Otherwise, for example, a window value of 0.5 becomes 127.5 and then 0.5, and a system
        // value of 128 becomes about 0.502.
        if (defaultBrightness == -1) {
            defaultBrightness = 0;
        } else {
            defaultBrightness = defaultBrightness / 255f;
        }
        return defaultBrightness;
    }

    /**
     * 调整亮度
     */
    public final void adjustBrightness(float percent) {
        super.show();
        // 亮度调整，并设置亮度进度条
        float brightness = ResourceHelper.clampFloat(seekBar.getProgress() / (float) seekBar.getMax() + percent, 0f, 1f);
        seekBar.setProgress((int) (seekBar.getMax() * brightness));
        // Truncation means any brightness under 0.01 shows the off label rather than 0%.
        int progress = (int) (brightness * 100);
        // 设置显示百分比
        String text;
        if (progress == 0) {
            text = activity.getString(R.string.video_cl_brightness) + ":" + activity.getString(R.string.video_off);
        } else {
            text = activity.getString(R.string.video_cl_brightness) + ":" + progress + "%";
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
        if (lp != null) {
            // 调整亮度
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
            // 保存亮度
            VideoSettings.getInstance().prefs.edit().putFloat("preference_play_brightness", brightness).apply();
        }
        textView.setText(text);
        // 设置显示图标
        int defaultIcon;
        // Below one half shows the low icon; one half and above shows the high icon.
        if (brightness < 0.5f) {
            defaultIcon = R.drawable.video_ic_player_brightness_low;
        } else {
            defaultIcon = R.drawable.video_ic_player_brightness_high;
        }

        if (defaultIcon != 0) {
            iconView.setImageResource(defaultIcon);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
