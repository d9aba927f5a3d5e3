/*
 * Runs a floating lyrics overlay. show() inflates the layout, prepares system-overlay window
 * parameters, wires every button and seek bar to this object and computes the vertical range the
 * window may occupy. Player callbacks then update the lyric text, playback time and mode icons,
 * and clicks are forwarded to PlayerManager or RennoVioManager. Position, font size, alpha and
 * color choices are stored in Preferences under fixed keys. A saved preset index of -1 means
 * custom gradient colors are in use. Methods other than show() and isShowing() use view fields
 * that are only set inside show().
 */
package app.rennovio;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.player3.PlayerManager;
import app.transition.DownloadRequest;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util2.Preferences;
import app.diff.DiffCounter;

import com.bumptech.glide.AppFunctions;
import com.bumptech.glide.StaticHelpers;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.desk.RennoVioDragLayout;
import com.prisario.music.model.lrc.desk.RennoVioRootLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;

import lyric.LyricEmptyPolicy;
import lyric.LyricRequest;

import sound.effect.equalizer.musicplayer.R;

/**
 * Acts as the listener for clicks, seek bars, drag and touch on the overlay and for player state,
 * so one instance owns every view it wires up.
 */
public final class RennoVioController implements MusicStateListener, View.OnClickListener, Runnable, OnSeekBarChangedListener, LottieFileCache,
        AlbumArtListener, rennovio.RennoVioActionListener, rennovio.OnTouchAndClickListener {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public RennoVioRootLayout rootLayout;
    public View settingLayout;
    public LyricView lyricView;
    public ImageView playPauseView;
    public ImageView loopModeView;
    public ImageView randomModeView;
    public ImageView zoomInView;
    public ImageView zoomOutView;
    public SeekBar alphaSeekBar;
    /**
     * Largest allowed top offset, equal to the screen height minus the measured layout height, so
     * that the whole overlay stays on screen. moveBy clamps y to the range 0 to this value.
     */
    public int maxOffsetY;
    /**
     * Gradient stops for the normal-line color bar. Seek progress 0 to 100 is mapped to a fraction
     * 0 to 1 across these stops.
     */
    public static final int[] normalColors = new int[] { 0xffffffff, 0xff558bff, 0xfff74344, 0xfffff413, 0xff1eff3e, 0xff08e6d6 };
    /**
     * Gradient stops for the current-line color bar. They match normalColors without the leading
     * white stop.
     */
    public static final int[] currentColors = new int[] { 0xff558bff, 0xfff74344, 0xfffff413, 0xff1eff3e, 0xff08e6d6 };
    public ViewFlipper viewFlipper;
    public TextView customColorView;
    public TextView presetColorView;
    public SeekBar currentColorSeekBar;
    public SeekBar normalColorSeekBar;
    /**
     * Holds the preset list, the highlighted index (-1 for none), the layout manager and
     * references to the lyric view and both color bars.
     */
    public DownloadRequest presetColorAdapter;

    public RennoVioController() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEvent(Object data) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reacts only to user drags. When updateColorMode calls setProgress it applies the colors
     * itself, so the programmatic call is skipped here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser)
            return;
        if (seekBar == currentColorSeekBar) {
            // Progress 50 gives a fraction of 0.5, so the color is sampled halfway along the
            // current-color stops.
            int color = StaticHelpers.interpolatePalette(currentColors, progress / 100f);
            currentColorSeekBar.setThumbOverlayColor(color);
            lyricView.setCurrentTextColor(color);
        } else if (seekBar == normalColorSeekBar) {
            int color = StaticHelpers.interpolatePalette(normalColors, progress / 100f);
            normalColorSeekBar.setThumbOverlayColor(color);
            lyricView.setNormalTextColor(color);
        } else if (seekBar == alphaSeekBar) {
            // The alpha bar has a max of 60, so alpha runs from 0.4 to 1.0. Progress 0 gives 0.4
            // and progress 60 gives 1.0, so the lowest setting still leaves the lyrics at 40%
            // opacity.
            float alpha = (progress + 40) / 100f;
            lyricView.setAlpha(alpha);
        }
    }

    /**
     * Persists values only when the drag ends, not on every progress step. Dragging either color
     * bar switches to custom mode.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == currentColorSeekBar) {
            Preferences.getInstance().putInt(seekBar.getProgress(), "preference_desk_lrc_custom_current_color_position");
            // Storing -1 marks that custom colors are active, and the settings toggle in onClick
            // reads this key back to choose the page.
            Preferences.getInstance().putInt(-1, "preference_desk_lrc_preset_color_position");
            // Reads back the -1 written just above, so the preset strip drops its highlight when
            // the adapter is refreshed.
            presetColorAdapter.selectedPosition = Preferences.getInstance().getInt("preference_desk_lrc_preset_color_position", 0);
            ((ListItemAdapter) presetColorAdapter.adapter).notifyDataSetChanged();
        } else if (seekBar == normalColorSeekBar) {
            Preferences.getInstance().putInt(seekBar.getProgress(), "preference_desk_lrc_custom_normal_color_position");
            Preferences.getInstance().putInt(-1, "preference_desk_lrc_preset_color_position");
            presetColorAdapter.selectedPosition = Preferences.getInstance().getInt("preference_desk_lrc_preset_color_position", 0);
            ((ListItemAdapter) presetColorAdapter.adapter).notifyDataSetChanged();
        } else if (seekBar == alphaSeekBar) {
            // Uses the same +40 offset as the live preview, so the stored alpha matches what was
            // shown.
            float alpha = (seekBar.getProgress() + 40) / 100f;
            Preferences.getInstance().putFloat("preference_desk_lrc_alpha", alpha);
        }
    }

    /**
     * Does nothing once the root layout exists, so repeated calls keep a single overlay. It builds
     * the window parameters and views but does not add them to the window manager.
     */
    public void show(Application application) {
        if (rootLayout != null)
            return;
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_PHONE.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the window pass through. setExpanded clears both flags while the controls are
        // open.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.horizontalMargin = AppUtils.dpToPx(application, 10f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With top-left gravity, y is the distance from the top of the screen, which is the value
        // moveBy clamps and saves.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        // Wraps the application context in the app theme so that themed attributes in the overlay
        // layout resolve during inflation.
        Context context = new ContextThemeWrapper(application, R.style.AppTheme);
        rootLayout = (RennoVioRootLayout) LayoutInflater.from(context).inflate(R.layout.layout_desk_lrc, null);
        lyricView = rootLayout.findViewById(R.id.desk_lrc_view);
        randomModeView = rootLayout.findViewById(R.id.desk_lrc_mode_random);
        loopModeView = rootLayout.findViewById(R.id.desk_lrc_mode_loop);
        playPauseView = rootLayout.findViewById(R.id.desk_lrc_play_pause);

        // 设置布局相关
        settingLayout = rootLayout.findViewById(R.id.setting_layout);
        viewFlipper = rootLayout.findViewById(R.id.viewFlipper);
        customColorView = rootLayout.findViewById(R.id.desk_lrc_custom_color);
        presetColorView = rootLayout.findViewById(R.id.desk_lrc_preset_color);
        currentColorSeekBar = rootLayout.findViewById(R.id.desk_lrc_current_color_seekBar);
        normalColorSeekBar = rootLayout.findViewById(R.id.desk_lrc_normal_color_seekBar);
        RecyclerView recyclerView = rootLayout.findViewById(R.id.recyclerview);
        presetColorAdapter = new DownloadRequest();
        // -1 means no preset is highlighted until updateColorMode loads the saved index.
        presetColorAdapter.selectedPosition = -1;
        // Preset pairs of positions on the current and normal color gradients
        ArrayList<PresetColor> presets = new ArrayList<>();
        // Order matters: the saved preset index picks from this list by position, so reordering or
        // inserting entries changes what earlier selections point to.
        presets.add(new PresetColor(19, 28));
        presets.add(new PresetColor(46, 100));
        presets.add(new PresetColor(52, 10));
        presets.add(new PresetColor(87, 32));
        presets.add(new PresetColor(17, 13));
        presets.add(new PresetColor(33, 4));
        presets.add(new PresetColor(16, 38));
        presets.add(new PresetColor(42, 100));
        presets.add(new PresetColor(70, 100));
        presets.add(new PresetColor(53, 28));
        presets.add(new PresetColor(96, 51));
        presets.add(new PresetColor(32, 37));
        presets.add(new PresetColor(16, 100));
        presets.add(new PresetColor(33, 92));
        presets.add(new PresetColor(84, 12));
        presetColorAdapter.presets = presets;
        presetColorAdapter.lyricView = lyricView;
        presetColorAdapter.currentColorSeekBar = currentColorSeekBar;
        presetColorAdapter.normalColorSeekBar = normalColorSeekBar;
        // The layout manager is also kept on the adapter so updateColorMode can scroll the saved
        // preset into view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(application, RecyclerView.HORIZONTAL, false);
        presetColorAdapter.layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.Adapter<?> adapter = new ListItemAdapter(presetColorAdapter, LayoutInflater.from(context), 0);
        presetColorAdapter.adapter = adapter;
        // Must be called before setAdapter. RecyclerView throws if stable ids are changed once the
        // adapter has registered observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        alphaSeekBar = rootLayout.findViewById(R.id.desk_lrc_alpha_seekBar);
        zoomOutView = rootLayout.findViewById(R.id.desk_lrc_font_zoom_out);
        zoomInView = rootLayout.findViewById(R.id.desk_lrc_font_zoom_in);

        rootLayout.findViewById(R.id.desk_lrc_previous).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_next).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_local).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_lock).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_setting).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        loopModeView.setOnClickListener(this);
        randomModeView.setOnClickListener(this);
        presetColorView.setOnClickListener(this);
        customColorView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);
        zoomInView.setOnClickListener(this);
        currentColorSeekBar.setOnSeekBarChangeListener(this);
        normalColorSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        // A max of 100 matches the progress / 100f conversion. The alpha max of 60 matches its +40
        // offset.
        currentColorSeekBar.setMax(100);
        normalColorSeekBar.setMax(100);
        alphaSeekBar.setMax(60);
        // The track shows the same stops the thumb color is sampled from, so the thumb matches the
        // track under it.
        currentColorSeekBar.setProgressDrawable(StaticHelpers.horizontalGradient(application, currentColors));
        normalColorSeekBar.setProgressDrawable(StaticHelpers.horizontalGradient(application, normalColors));

        // A freshly inflated view has not been measured, so it is measured unconstrained to get
        // the height needed for maxOffsetY.
        if (rootLayout.getMeasuredHeight() == 0) {
            rootLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // For example, a screen height of 2000 and a layout height of 300 give a maxOffsetY of
        // 1700, and the default position of 850 centers the overlay vertically.
        maxOffsetY = AppUtils.getScreenHeight(context) - rootLayout.getMeasuredHeight();
        // A saved value can exceed the current maxOffsetY, for example after the layout gets
        // taller. moveBy(0) clamps it again once the overlay is showing.
        layoutParams.y = Preferences.getInstance().getInt("desk_lrc_position", maxOffsetY / 2);
        moveBy(0, false);
        rootLayout.setOnActionListener(this);
        RennoVioDragLayout rennoVioDragLayout = rootLayout.findViewById(R.id.desk_lrc_parent_layout);
        rennoVioDragLayout.setOnTouchAndClickListener(this);
    }

    /**
     * True only after the root layout has been attached to a parent, which show() alone does not
     * do.
     */
    public boolean isShowing() {
        return rootLayout != null && rootLayout.getParent() != null;
    }

    /**
     * Example: y is 1650, the offset is 100 and maxOffsetY is 1700, so y becomes 1700. Re-clamping
     * calls pass save false so they do not overwrite the stored position.
     */
    public void moveBy(float offsetY, boolean save) {
        if (!isShowing()) {
            return;
        }
        layoutParams.y = (int) Math.max(0, Math.min(maxOffsetY, layoutParams.y + offsetY));
        windowManager.updateViewLayout(rootLayout, layoutParams);
        if (save) {
            Preferences.getInstance().putInt(layoutParams.y, "desk_lrc_position");
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE lets every touch pass through to the screen below. The flags change even
     * when the overlay is hidden, so the next window update picks them up.
     */
    public void setLocked(boolean lock, boolean showTip) {
        if (lock) {
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
                // Window alpha is changed only on Android S and above, dimming the locked overlay
                // to 0.7.
                layoutParams.alpha = 0.7f;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
                layoutParams.alpha = 1;
            }
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (isShowing()) {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }

        // 0 means no tip, so no toast is shown when showTip is false.
        int resId = 0;
        if (showTip) {
            if (lock) {
                // Uses the second lock tip on Android N and above unless the old_notification
                // preference is set.
                if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.N) && !Preferences.getInstance().getBoolean("old_notification", false)) {
                    resId = R.string.desk_lrc_locked_tips_2;
                } else {
                    resId = R.string.desk_lrc_locked_tips;
                }
            } else {
                resId = R.string.desk_lrc_unlocked_tips;
            }
        }
        if (resId != 0) {
            new MusicIndexController(ActivityTracker.getInstance().getApplication()).showToast(resId);
        }
    }

    /**
     * Switches the flipper to page 0 for presets or page 1 for custom colors. Only when isInit is
     * true are the saved values loaded and applied to the lyric view and seek bars.
     */
    public void updateColorMode(boolean preset, boolean isInit) {
        presetColorView.setSelected(preset);
        customColorView.setSelected(!preset);
        viewFlipper.setDisplayedChild(preset ? 0 : 1);
        if (isInit) {
            if (preset) {
                presetColorAdapter.selectedPosition = Preferences.getInstance().getInt("preference_desk_lrc_preset_color_position", 0);
                ((ListItemAdapter) presetColorAdapter.adapter).notifyDataSetChanged();
                int selected = presetColorAdapter.selectedPosition;
                // A saved index of -1 means custom mode. The size check stops a stored index past
                // the end of the preset list from being applied.
                if (selected >= 0) {
                    ArrayList<PresetColor> presets = (ArrayList<PresetColor>) presetColorAdapter.presets;
                    if (selected < presets.size()) {
                        presetColorAdapter.selectColor(presets.get(selected));
                        ((LinearLayoutManager) presetColorAdapter.layoutManager).scrollToPositionWithOffset(selected, 0);
                    }
                }
            } else {
                // Default position 0 selects the first gradient stop for each bar.
                int position = Preferences.getInstance().getInt("preference_desk_lrc_custom_current_color_position", 0);
                currentColorSeekBar.setProgress(position);
                int color = StaticHelpers.interpolatePalette(currentColors, position / 100f);
                currentColorSeekBar.setThumbOverlayColor(color);
                lyricView.setCurrentTextColor(color);
                position = Preferences.getInstance().getInt("preference_desk_lrc_custom_normal_color_position", 0);
                normalColorSeekBar.setProgress(position);
                color = StaticHelpers.interpolatePalette(normalColors, position / 100f);
                normalColorSeekBar.setThumbOverlayColor(color);
                lyricView.setNormalTextColor(color);
            }
        }
    }

    /**
     * Ignores the theme argument and applies fixed tints. The loop icon is white in both states,
     * while the random icon uses half-transparent white (alpha 0x80) for its first state.
     */
    @Override
    public void onThemeChanged(BaseThemeStyle themeStyle) {
        int normalColor = 0xffffffff;
        int activeColor = 0xffffffff;
        int transparentWhiteColor = 0x80ffffff;
        ImageViewCompat.setImageTintList(loopModeView, AppUtils.createCheckedColorStates(normalColor, activeColor));
        ImageViewCompat.setImageTintList(randomModeView, AppUtils.createCheckedColorStates(transparentWhiteColor, activeColor));
    }

    /**
     * Steps the size by 2 within 14 to 24, starting from a default of 16. For example, 23 zoomed
     * in becomes 25 and is clamped to 24, while 24 zoomed in stays 24 and nothing is written.
     */
    public void changeFontSize(boolean isZoomIn) {
        int max = 24;
        int min = 14;
        int currentSize = Preferences.getInstance().getInt("preference_desk_lrc_size", 16);
        int newSize;
        if (isZoomIn) {
            newSize = currentSize + 2;
            if (newSize > max) {
                newSize = max;
            }
        } else {
            newSize = currentSize - 2;
            if (newSize < min) {
                newSize = min;
            }
        }
        if (newSize != currentSize) {
            Preferences.getInstance().putInt(newSize, "preference_desk_lrc_size");
            lyricView.setTextSize(newSize);
            updateZoomButtons(newSize);
        }
    }

    /**
     * Expanded mode shows the controls and makes the window focusable and touch-modal. Collapsed
     * mode hides the controls, closes the settings panel and restores pass-through input. The top
     * bar becomes INVISIBLE, which keeps its space, whereas the bottom bar becomes GONE.
     */
    public void setExpanded(boolean expanded) {
        if (rootLayout == null) {
            return;
        }
        if (expanded) {
            rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.drawable.shape_desk_lrc);
            rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            layoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.INVISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.color.transparent);
            settingLayout.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (isShowing()) {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }

        // Posted to the view's queue so the clamp is re-applied after the visibility changes
        // above.
        rootLayout.post(() -> moveBy(0, false));
    }

    @Override
    public void onCurrentMusicChanged(Music music) {
        // Requests lyrics for the new track, and the empty policy is given the lyric view to
        // handle the case where no lyrics are found.
        AppFunctions.postMusicEvent(new LyricRequest(music), new LyricEmptyPolicy(lyricView));
    }

    /**
     * Marks both buttons selected, then deselects the one at a limit. The values 14 and 24 must
     * stay in step with the bounds in changeFontSize.
     */
    public void updateZoomButtons(int size) {
        zoomOutView.setSelected(true);
        zoomInView.setSelected(true);
        if (size == 14) {
            zoomOutView.setSelected(false);
        } else if (size == 24) {
            zoomInView.setSelected(false);
        }
    }

    @Override
    public void onListChanged() {
        // Reads the play mode from the queue's target. The random button is shown selected when
        // its start field is 0.
        DiffCounter diffCounter = (DiffCounter) PlayerManager.getInstance().playQueue.target;
        randomModeView.setImageResource(AppFunctions.getRandomModeIcon(diffCounter));
        randomModeView.setSelected(diffCounter.start == 0);
        loopModeView.setImageResource(AppFunctions.getLoopModeIcon(diffCounter));
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playPauseView.setSelected(isPlaying);
    }

    @Override
    public void onProgressChanged(int current) {
        lyricView.setCurrentTime(current);
    }

    /**
     * Dispatches by view id. The lock and cancel buttons act through RennoVioManager, and the
     * remaining buttons act on the player or on this overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desk_lrc_setting:
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    settingLayout.setVisibility(View.GONE);
                    rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
                } else {
                    settingLayout.setVisibility(View.VISIBLE);
                    rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.VISIBLE);
                    // Opening the settings panel chooses the page from the saved preset index,
                    // with -1 meaning custom. isInit is false here, so only the page switches.
                    updateColorMode(Preferences.getInstance().getInt("preference_desk_lrc_preset_color_position", 0) != -1, false);
                }
                // Re-clamps after the panel is shown or hidden.
                rootLayout.post(() -> moveBy(0, false));
                break;
            case R.id.desk_lrc_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.desk_lrc_play_pause:
                PlayerManager.getInstance().togglePlayPause();
                break;
            case R.id.desk_lrc_next:
                PlayerManager.getInstance().playNext();
                break;
            case R.id.desk_lrc_mode_loop:
                PlayerManager.getInstance().setPlayMode(AppFunctions.nextLoopMode());
                break;
            case R.id.desk_lrc_mode_random:
                PlayerManager.getInstance().setPlayMode(AppFunctions.nextRandomMode());
                break;
            case R.id.desk_lrc_lock:
                // Lock and cancel go through RennoVioManager rather than acting on this controller
                // directly.
                RennoVioManager.getInstance().setLocked(true);
                break;
            case R.id.desk_lrc_cancel:
                RennoVioManager.getInstance().setShowLyrics(false);
                break;
            case R.id.desk_lrc_local:
                Application application = ActivityTracker.getInstance().getApplication();
                // Starts the launcher activity from the application context, then shows a tip
                // toast.
                application.startActivity(app.util2.AppUtils.createLauncherIntent(application));
                new MusicIndexController(application).showToast(R.string.start_page_tip);
                break;
            case R.id.desk_lrc_font_zoom_out:
                changeFontSize(false);
                rootLayout.post(() -> moveBy(0, false));
                break;
            case R.id.desk_lrc_font_zoom_in:
                changeFontSize(true);
                rootLayout.post(() -> moveBy(0, false));
                break;
            case R.id.desk_lrc_preset_color:
                updateColorMode(true, false);
                break;
            case R.id.desk_lrc_custom_color:
                updateColorMode(false, false);
                break;
        }
    }

    @Override
    public void run() {
        setExpanded(false);
    }
}
