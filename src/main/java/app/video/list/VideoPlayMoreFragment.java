/*
 * Builds the video player's "more" panel: a four-column grid from PlayerMoreAdapter, toggles for
 * night mode, sleep timer and mirror, selectors for repeat mode and aspect ratio, and seek bars
 * for brightness and volume. setupMenuLayout builds the whole panel, as a side panel in landscape
 * or a bottom sheet in portrait, and rebuilds it when the orientation changes. The volume bar
 * spans twice the stream maximum, and its upper half drives a loudness enhancer through
 * AnimationTimer. The activity is cast to both BaseActivity and VideoPlayActivity, and its
 * night-mode, mirror and aspect-ratio state is read.
 */
package app.video.list;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import app.util.AppUtils;
import app.util.Logger;
import app.media.tasks.ItemLoader;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.audio2.AnimationTimer;
import app.dispatch2.PreferenceHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.lyric.overlay.LyricOverlay;
import ui.theme.BaseThemedFragment;

import sound.effect.equalizer.musicplayer.R;

public class VideoPlayMoreFragment extends BaseThemedFragment implements OnSeekBarChangedListener {
    /**
     * -1 matches no real orientation, so the first setupMenuLayout call always builds the panel.
     */
    public int orientation = -1;
    public RecyclerView moreRecycler;
    public PlayerMoreAdapter moreAdapter;
    public LyricOverlay ratioSelector;
    public LyricOverlay repeatModeSelector;

    public ScrollView scrollView;

    public View moreFragmentView;
    public SeekBar brightnessSeekBar;
    public SeekBar voiceSeekBar;
    /**
     * Read once when the class loads, from stream 3 of the shared AudioManager; the voice bar's
     * two halves are measured against it.
     */
    public static final int maxVolume = ItemLoader.getInstance().audioManager.getStreamMaxVolume(3);
    /**
     * Bar units per volume key press. Example: a maximum of 15 gives 1; any maximum below 15 gives
     * 0, which setupMenuLayout raises to 1.
     */
    public int volumeStep = maxVolume / 15;
    /**
     * Menu labels that pair by index with menuIcons; both arrays hold eight entries.
     */
    public final int[] menuTitles = {R.string.video_player_audio_text, R.string.equalizer, R.string.video_subtitle,
            R.string.player_ab_repeat, R.string.video_player_select_audio_text, R.string.video_cl_lock,
            R.string.video_delete, R.string.share};
    public final int menuCount = menuTitles.length;
    public final int[] menuIcons = {R.drawable.video_ic_player_audio, R.drawable.video_vector_left_eq,
            R.drawable.video_vector_subtitle, R.drawable.video_ic_player_ab_repeat,
            R.drawable.video_ic_player_select_audio, R.drawable.video_ic_player_lock_2,
            R.drawable.video_ic_player_delete, R.drawable.vector_editor_share};

    /**
     * Theme hook called for each tagged view. Views tagged themeSelectItem get a three-state tint
     * of white, the theme color and mid grey, and seek bars get themed progress drawables. Returns
     * true when the view was styled here and false for any other tag.
     */
    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object type, View view) {
        if ("themeSelectItem".equals(type)) {
            if (view instanceof ImageView)
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(Color.WHITE, themeStyle.getColorValue(), Color.argb(255, 128, 128, 128)));
            else if (view instanceof TextView)
                ((TextView) view).setTextColor(AppUtils.createThreeStateColors(Color.WHITE, themeStyle.getColorValue(), Color.argb(255, 128, 128, 128)));
            return true;
        } else if ("seekBar".equals(type) && view instanceof SeekBar) {
            int dimension = AppUtils.dpToPx(view.getContext(), 8);
            if (view == voiceSeekBar) { // 需要有两个进度
                SeekBar seekBar = (SeekBar) view;
                int color = themeStyle.getColorValue();
                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x80FFFFFF, 0x80FFFFFF});
                background.setCornerRadius(dimension);
                GradientDrawable second = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF5B38, 0xFFFF5B38});
                second.setCornerRadius(dimension);
                GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
                progressDrawable.setCornerRadius(dimension);
                ClipDrawable secondProgress = new ClipDrawable(second, Gravity.START, ClipDrawable.HORIZONTAL);
                ClipDrawable thisProgress = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
                // The layer ids let the seek bar find its background, secondary and main progress
                // layers; each ClipDrawable shows a share of its bar from the start edge, set by
                // its level.
                LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, secondProgress, thisProgress});
                drawable.setId(0, android.R.id.background);
                drawable.setId(1, android.R.id.secondaryProgress);
                drawable.setId(2, android.R.id.progress);
                seekBar.setProgressDrawable(drawable);
                seekBar.setThumbOverlayColor(AppUtils.createCheckedColorStates(themeStyle.getColorValue(), 0xFFFF5B38));
            } else {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(AppUtils.createProgressDrawable(0x80FFFFFF, themeStyle.getColorValue(), dimension));
                seekBar.setThumbOverlayColor(ColorStateList.valueOf(themeStyle.getColorValue()));
            }
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    public final void initViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.setupMenuLayout(((BaseActivity) this.activity).getResources().getConfiguration().orientation);
    }

    /**
     * Builds the panel for the given orientation, and does nothing when the root view is gone or
     * the orientation has not changed. All children are removed, and the portrait layout is
     * inflated into the root for both orientations; only sizes, gravity and backgrounds differ.
     */
    public final void setupMenuLayout(int orientation) {
        ViewGroup rootView = (ViewGroup) this.rootView;
        if (rootView == null || this.orientation == orientation) return;
        if (volumeStep < 1) volumeStep = 1;
        View emptyView = rootView.findViewById(R.id.video_player_more_fragment);
        this.moreFragmentView = emptyView;
        emptyView.setOnClickListener(new BackClickListener(this, 0));
        this.orientation = orientation;
        rootView.removeAllViews();
        boolean isLR = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
        View contentView = ((BaseActivity) this.activity).getLayoutInflater().inflate(R.layout.video_layout_player_menu_protrait, rootView);
        FrameLayout moreRootView = contentView.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreRootView.getLayoutParams();
        // Landscape: a side panel 60% of the longer screen side wide and the full shorter side
        // high, at the end edge with a 32 dp margin. Example: a 2400 px long side gives a 1440 px
        // width.
        if (isLR) {
            rootView.setBackground(((BaseActivity) this.activity).getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            moreRootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = (int) (AppUtils.getMaxScreenSide(this.activity, false) * 0.6);
            layoutParams.height = AppUtils.getMinScreenSide(this.activity);
            layoutParams.rightMargin = AppUtils.dpToPx(this.activity, 32);
            layoutParams.gravity = Gravity.END;
        } else {
            rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreRootView.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = AppUtils.getMinScreenSide(this.activity);
            layoutParams.height = (int) (AppUtils.getMaxScreenSide(this.activity, false) * 0.6f);
        }
        moreRootView.setLayoutParams(layoutParams);
        this.scrollView = ((ScrollView) contentView.findViewById(R.id.id_scroll_view));
        contentView.findViewById(R.id.more_root_view).setOnClickListener(new BackClickListener(this, 1));
        this.moreRecycler = contentView.findViewById(R.id.recycler_player_more);
        this.moreAdapter = new PlayerMoreAdapter(this, 0);
        this.moreRecycler.setLayoutManager(new NonScrollingGridLayoutManager(this.activity, 4));
        this.moreRecycler.setAdapter(this.moreAdapter);
        // Toggle states are read from the activity each time the panel is built, so a rebuild
        // picks up changes made elsewhere.
        AppUtils.setSelectedRecursive(contentView.findViewById(R.id.play_setting_night_mode), ((VideoPlayActivity) this.activity).nightModeCover.getVisibility() == View.VISIBLE);
        contentView.findViewById(R.id.play_setting_night_mode).setOnClickListener(new ToolbarClickListener(this, 0));
        // The sleep timer shows as on when the playback manager's flag is set, or when the timer
        // is in state 0 or 1 with a positive minute count; in any other state its minutes count as
        // zero.
        boolean isOpenSleepTimer;
        if (PlaybackManager.getInstance().sleepTimerOn) {
            isOpenSleepTimer = true;
        } else {
            SleepTimer sleepTimer = SleepTimer.getInstance();
            int state = sleepTimer.state;
            int countDownTimeMinute = (state == 0 || state == 1) ? sleepTimer.minutes : 0;
            isOpenSleepTimer = countDownTimeMinute == 10 || countDownTimeMinute == 30 || countDownTimeMinute == 60 || countDownTimeMinute > 0;
        }
        AppUtils.setSelectedRecursive(contentView.findViewById(R.id.play_setting_sleep_timer), isOpenSleepTimer);
        contentView.findViewById(R.id.play_setting_sleep_timer).setOnClickListener(new ToolbarClickListener(this, 1));
        AppUtils.setSelectedRecursive(contentView.findViewById(R.id.play_setting_mirror), ((VideoPlayActivity) this.activity).mirrored);
        contentView.findViewById(R.id.play_setting_mirror).setOnClickListener(new ToolbarClickListener(this, 2));
        this.brightnessSeekBar = contentView.findViewById(R.id.brightness_seekbar);
        this.brightnessSeekBar.setOnSeekBarChangeListener(this);
        voiceSeekBar = contentView.findViewById(R.id.voice_seekbar);
        voiceSeekBar.setOnSeekBarChangeListener(this);

        this.repeatModeSelector = new LyricOverlay(1);
        this.repeatModeSelector.addSelectableView(contentView.findViewById(R.id.player_repeat_mode_group), "themeSelectItem");
        // The starting repeat index comes from convertLooping; the ratio selector starts at the
        // activity's aspectRatioMode.
        repeatModeSelector.setSelectedIndex(convertLooping());
        repeatModeSelector.selectListener = new PlayerOptionListener(this, 0);

        this.ratioSelector = new LyricOverlay(1);
        this.ratioSelector.addSelectableView(contentView.findViewById(R.id.player_ratio_group), "themeSelectItem");
        ratioSelector.setSelectedIndex(((VideoPlayActivity) this.activity).aspectRatioMode);
        ratioSelector.selectListener = new PlayerOptionListener(this, 1);

        // Twice the stream maximum: the lower half is the system volume and the upper half the
        // enhancer. Example: a maximum of 15 gives a 0 to 30 bar.
        voiceSeekBar.setMax(ItemLoader.getInstance().audioManager.getStreamMaxVolume(3) * 2);
        SeekBar seekBar = this.brightnessSeekBar;
        float maxBrightness = seekBar.getMax();
        BActivity activity = this.activity;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes;
        float brightness;
        // A window brightness of -1 means the window follows the system setting, so in that case
        // the global setting is read instead.
        if (window != null && (attributes = window.getAttributes()) != null) {
            brightness = attributes.screenBrightness;
        } else {
            brightness = -1f;
        }
        if (brightness == -1f) {
            // fall back to the system brightness setting
            try {
                // System brightness runs from 0 to 255. Example: 128 maps to about 0.50, which
                // puts a bar with max 100 at 50.
                brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 1) / 255.0f;
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
        }
        // It is still -1 only when the setting could not be read, and the bar then starts at 0.
        if (brightness == -1f) brightness = 0;
        seekBar.setProgress((int) (maxBrightness * brightness));
    }

    /**
     * Maps the queue's repeat state to a selector index: repeatMode 0 gives 1; otherwise order
     * kind 0 gives 2, 1 gives 0, 3 gives 4, and any other kind gives 3.
     */
    private int convertLooping() {
        if (PlaybackManager.getInstance().currentQueue.order.repeatMode == 0) {
            return 1;
        }
        int loop = PlaybackManager.getInstance().currentQueue.order.kind;
        switch (loop) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 3:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Moves the voice bar by one step and runs the same handling as a user drag, so volume keys
     * can also reach the enhancer range. The computed value is passed on as it is, not read back
     * from the bar.
     */
    public final void adjustVolume(boolean increase) {
        int progress = voiceSeekBar.getProgress() + (increase ? volumeStep : -volumeStep);
        voiceSeekBar.setProgress(progress);
        onProgressChanged(voiceSeekBar, progress, true);
    }

    /**
     * Rebuilds the panel for the new orientation, then reapplies the theme, because the rebuilt
     * views have not been styled yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupMenuLayout(newConfig.orientation);
        attachTheme(DataHelper.getInstance().getOrCreateProvider());
    }

    /**
     * The click listener holds this fragment, so it is cleared before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (this.moreFragmentView != null) {
            moreFragmentView.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Syncs the voice bar with the current volume. At full volume the stored enhancer fraction is
     * added on top: a maximum of 15 with a stored 0.4 gives 15 + 6 = 21. Below full volume no
     * enhancer share is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        int volume = ItemLoader.getInstance().getVolume();
        if (volume == maxVolume) {
            float value = ((SharedPreferences) ((PreferenceHelper) AnimationTimer.getInstance().store).preferences)
                    .getFloat("loudness_enhancer_progress", 0.0f);
            voiceSeekBar.setProgress(maxVolume + (int) (value * maxVolume));
        } else {
            voiceSeekBar.setProgress(volume);
        }
    }

    /**
     * Only changes flagged as coming from the user take effect. For brightness, progress divided
     * by the bar's max becomes the window brightness and is saved under
     * preference_play_brightness.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == R.id.brightness_seekbar) {
                Activity activity = this.activity;
                // Example: progress 30 on a bar with max 100 gives 0.3.
                float max = (float) progress / seekBar.getMax();
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.screenBrightness = max;
                        window.setAttributes(attributes);
                        PreferenceHelper.getInstance().preferences.edit().putFloat("preference_play_brightness", max).apply();
                    }
                }
            } else if (seekBar.getId() == R.id.voice_seekbar) {
                // The system volume is pinned at the maximum and the excess becomes the enhancer
                // fraction: a maximum of 15 and progress 22 give 7 / 15, about 0.47. At or below
                // the maximum the enhancer is set back to 0 and turned off.
                if (progress > maxVolume) {
                    // above the system maximum the loudness enhancer takes over
                    int volume = progress - maxVolume;
                    ItemLoader.getInstance().setVolume(maxVolume);
                    float value = (float) volume / maxVolume;
                    AnimationTimer.getInstance().setEnhanceProgress(value, true);
                    AnimationTimer.getInstance().setEnhanceEnabled(true, true);
                } else {
                    ItemLoader.getInstance().setVolume(progress);
                    AnimationTimer.getInstance().setEnhanceProgress(0.0f, true);
                    AnimationTimer.getInstance().setEnhanceEnabled(false, true);
                }
            }
        }
    }

    /**
     * Keeps the ScrollView from taking over a drag on the bar until the touch ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.scrollView.requestDisallowInterceptTouchEvent(false);
    }
}
