/*
 * Settings screen for the status bar lyric overlay. initView reads the LyricStyle held by the
 * LyricOverlay singleton, binds toggles, five seek bars and a horizontal color list to it, then
 * syncs their state. Dragging a bar writes the new fraction into the overlay's style, saves it to
 * Preferences under an sbar_lyric_ key and updates the floating view at once. Toolbar and
 * preference clicks go through StatusBarLyricClickListener with codes 0 to 5, and setLyricEnabled
 * shows or hides the other settings and the toolbar menu. onResume switches the overlay off again
 * when VideoUtil reports the permission is not granted.
 */
package com.prisario.music.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.PositionTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MixedListAdapter;
import app.util3.AppHelper;
import app.lyric.ItemClickCallback;
import listener.StatusBarLyricClickListener;
import app.lyric.SwipeCallback;
import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.util2.Preferences;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util4.Utils;
import app.util.AppUtils;
import app.video.util.VideoUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SpacingItemDecoration;

import sound.effect.equalizer.musicplayer.R;

public class ActivityStatusBarLyrics extends BaseActivity implements OnSeekBarChangedListener {

    /**
     * Slot 0 is overwritten with the current theme color in initView, and that write goes into
     * this static array itself, so later lookups such as the indexOfInt in refreshSeekBars see the
     * theme color in slot 0 instead of the declared first value.
     */
    public static final int[] PRESET_COLORS = {-16776961, -16726731, -16617532, -12686337, -7252993, -1464064, -837120, -61055, -1900544, -16777216};
    public ViewGroup container1;
    public ViewGroup container2;
    public ViewGroup container3;
    public PreferenceItemView clickablePreference;
    public PreferenceItemView enablePreference;
    public PreferenceItemView gravityPreference;
    public RecyclerView colorRecyclerView;
    public SeekBar alphaSeekBar;
    public SeekBar fontSizeSeekBar;
    public SeekBar widthSeekBar;
    public SeekBar xSeekBar;
    public SeekBar ySeekBar;
    public ScrollView settingScrollView;
    /**
     * Style object taken from LyricOverlay.getInstance() in initView; the toggles' starting
     * states, the tips and refreshSeekBars all read from it.
     */
    public LyricStyle lyricConfig;
    public MixedListAdapter colorAdapter;
    public LinearLayoutManager layoutManager;
    public Toolbar toolbar;
    public PreferenceItemView pausedPreference;
    public PreferenceItemView contentPreference;

    /**
     * Order matters here: lyricConfig must be read before any preference is bound, and the
     * toolbar, containers, seek bars, recycler view and adapter must all exist before
     * setLyricEnabled and refreshSeekBars run at the end, since both touch them.
     */
    @Override
    public final void initView(View contentView, Bundle bundle) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new StatusBarLyricClickListener(this, 0));
        toolbar.setOnMenuItemClickListener(new ItemClickCallback(this));
        settingScrollView = findViewById(R.id.setting_scroll_view);
        LyricOverlay lyricEntry = LyricOverlay.getInstance();
        this.lyricConfig = (LyricStyle) lyricEntry.style;
        container1 = findViewById(R.id.preference_sbar_lyric_container_1);
        container2 = findViewById(R.id.preference_sbar_lyric_container_2);
        container3 = findViewById(R.id.preference_sbar_lyric_container_3);
        enablePreference = findViewById(R.id.preference_sbar_lyric_enable);
        clickablePreference = findViewById(R.id.preference_sbar_lyric_clickable);
        gravityPreference = findViewById(R.id.preference_sbar_lyric_gravity);
        contentPreference = findViewById(R.id.preference_sbar_lyric_content);
        pausedPreference = findViewById(R.id.preference_sbar_lyric_show_paused);

        // Each toggle starts from its stored flag; the enable toggle gets its selected state
        // later, inside setLyricEnabled.
        pausedPreference.setSelected(lyricConfig.showPaused);
        pausedPreference.setOnClickListener(new StatusBarLyricClickListener(this, 1));

        clickablePreference.setSelected(lyricConfig.clickable);
        clickablePreference.setOnClickListener(new StatusBarLyricClickListener(this, 2));
        enablePreference.setOnClickListener(new StatusBarLyricClickListener(this, 3));
        clickablePreference.setOnPreferenceChangedListener(new SwipeCallback(0));
        int gravity = lyricConfig.gravity;
        // Only Gravity.CENTER shows the center tip; any other stored gravity shows the left tip.
        gravityPreference.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
        gravityPreference.setOnClickListener(new StatusBarLyricClickListener(this, 4));

        int contentType = lyricConfig.contentType;
        // contentType 0 shows the lyric tip and every other value shows the title tip.
        contentPreference.setTips(contentType == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
        contentPreference.setOnClickListener(new StatusBarLyricClickListener(this, 5));

        xSeekBar = findViewById(R.id.sbar_lyric_x_seek);
        // All five bars share this activity as listener, and onProgressChanged tells them apart by
        // comparing references.
        xSeekBar.setOnSeekBarChangeListener(this);
        ySeekBar = findViewById(R.id.sbar_lyric_y_seek);
        ySeekBar.setOnSeekBarChangeListener(this);
        widthSeekBar = findViewById(R.id.sbar_lyric_width_seek);
        widthSeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar = findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar = findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        colorRecyclerView = findViewById(R.id.sbar_lyric_color_list);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the color items scroll sideways.
        layoutManager = new LinearLayoutManager(this, 0, false);
        colorRecyclerView.setLayoutManager(layoutManager);
        int[] presetColors = PRESET_COLORS;
        // The first preset slot follows the current theme color
        presetColors[0] = DataHelper.getInstance().getOrCreateProvider().getThemeColor();
        colorAdapter = new MixedListAdapter(this, presetColors);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setHasFixedSize(true);
        // 8dp of spacing between color items, converted to pixels for the screen density.
        int dpToPx = AppUtils.dpToPx(this, 8.0F);
        colorRecyclerView.addItemDecoration(new SpacingItemDecoration(dpToPx, 0));
        // Taps on a color item are routed to an ItemClickCallback bound to this activity.
        colorAdapter.host = new ItemClickCallback(this);
        // Visibility and menu state follow the stored enabled flag before the bars are synced.
        setLyricEnabled(lyricConfig.enabled);
        refreshSeekBars();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    /**
     * Styles views by tag and returns true for the three tags it handles, false for any other.
     * Seek bars get the theme color on the thumb and active track, plus an inactive track value
     * picked by light or dark theme, with 3dp passed to createProgressDrawable.
     */
    @Override
    public final boolean apply(BaseThemeStyle delegate, Object tag, View colorView) {
        if ("seekBar".equals(tag)) {
            int dpToPx = AppUtils.dpToPx(colorView.getContext(), 3.0F);
            int colorControlActivated = delegate.getColorValue();
            int colorControlNormal = delegate.isLightTheme() ? 436207616 : 654311423;
            SeekBar seekBar = (SeekBar) colorView;
            seekBar.setThumbColor(colorControlActivated);
            seekBar.setProgressDrawable(AppUtils.createProgressDrawable(colorControlNormal, colorControlActivated, dpToPx));
            return true;
        } else if ("settingContent".equals(tag)) {
            if (delegate.isLightTheme()) {
                colorView.setBackgroundColor(-657931);
            } else {
                colorView.setBackgroundColor(0);
            }
            return true;
        } else if ("settingGroup".equals(tag)) {
            // Groups get a 6dp rounded background whose fill value depends on light or dark theme.
            int bgColor = delegate.isLightTheme() ? -1 : 268435455;
            int dpToPx = AppUtils.dpToPx(colorView.getContext(), 6.0F);
            colorView.setBackground(AppUtils.createRoundRect(dpToPx, bgColor));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The enable toggle itself stays in place in container1, while every other child of container1
     * and the whole of container2 and container3 get !enabled passed to setVisibleOrGone. Menu
     * items are visible only while enabled, and applyToolbarTheme runs only on the enabled path.
     */
    public final void setLyricEnabled(boolean enabled) {
        enablePreference.setSelected(enabled);
        for (int i = 0; i < container1.getChildCount(); i++) {
            View child = container1.getChildAt(i);
            if (child != enablePreference) {
                AppUtils.setVisibleOrGone(child, !enabled);
            }
        }
        AppUtils.setVisibleOrGone(container2, !enabled);
        AppUtils.setVisibleOrGone(container3, !enabled);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem menuItem = toolbar.getMenu().getItem(i);
            menuItem.setVisible(enabled);
        }
        if (enabled) {
            app.util2.AppUtils.applyToolbarTheme(toolbar, DataHelper.getInstance().getOrCreateProvider(), true);
        }
    }

    /**
     * Each stored fraction is multiplied by the bar's max and truncated: with max 100, a ratio of
     * 0.337 gives progress 33. The y bar reads getHeightRatio() rather than the raw heightRatio
     * field.
     */
    public final void refreshSeekBars() {
        xSeekBar.setProgress((int) (lyricConfig.xRatio * xSeekBar.getMax()));
        ySeekBar.setProgress((int) (lyricConfig.getHeightRatio() * ySeekBar.getMax()));
        widthSeekBar.setProgress((int) (lyricConfig.widthRatio * widthSeekBar.getMax()));
        fontSizeSeekBar.setProgress((int) (lyricConfig.fontSize * fontSizeSeekBar.getMax()));
        alphaSeekBar.setProgress((int) (lyricConfig.alpha * alphaSeekBar.getMax()));
        // The adapter gets the text color value itself as selectedPosition, then every item is
        // notified with the updateState payload.
        colorAdapter.selectedPosition = lyricConfig.textColor;
        colorAdapter.notifyItemRangeChanged(0, ((int[]) colorAdapter.data).length, "updateState");
        // When the text color is one of the presets, a PositionTask with its index is posted to
        // the list so it runs on a later pass of the UI thread; a color not in the array gives an
        // index below 0 and is skipped.
        int postSelectedPosition = AppUtils.indexOfInt(PRESET_COLORS, lyricConfig.textColor);
        if (postSelectedPosition >= 0) {
            colorRecyclerView.post(new PositionTask(postSelectedPosition, 5, this));
        }
    }

    /**
     * Only user drags write anything, so setProgress calls from refreshSeekBars or
     * onConfigurationChanged never loop back into saving. Progress becomes a fraction of max, e.g.
     * 30 of 100 gives 0.3.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int max = seekBar.getMax();
            float value = (float) progress / max;
            if (seekBar == xSeekBar) {
                // Each branch re-reads the overlay singleton, writes the fraction into its style,
                // saves it under that bar's own Preferences key and refreshes the floating view,
                // so the change shows while dragging.
                LyricOverlay overlay = LyricOverlay.getInstance();
                LyricStyle style = (LyricStyle) overlay.style;
                style.xRatio = value;
                Preferences.getInstance().putFloat("sbar_lyric_x", style.xRatio);
                ((LyricFloatView) overlay.floatView).updateLayout();
            } else if (seekBar == ySeekBar) {
                LyricOverlay overlay = LyricOverlay.getInstance();
                LyricStyle style = (LyricStyle) overlay.style;
                style.heightRatio = value;
                Preferences.getInstance().putFloat("sbar_lyric_y", style.heightRatio);
                ((LyricFloatView) overlay.floatView).updateLayout();
            } else if (seekBar == widthSeekBar) {
                LyricOverlay overlay = LyricOverlay.getInstance();
                LyricStyle style = (LyricStyle) overlay.style;
                style.widthRatio = value;
                Preferences.getInstance().putFloat("sbar_lyric_width", style.widthRatio);
                ((LyricFloatView) overlay.floatView).updateLayout();
            } else if (seekBar == fontSizeSeekBar) {
                LyricOverlay overlay = LyricOverlay.getInstance();
                LyricStyle style = (LyricStyle) overlay.style;
                style.fontSize = value;
                Preferences.getInstance().putFloat("sbar_lyric_font_size", style.fontSize);
                LyricFloatView floatView = (LyricFloatView) overlay.floatView;
                TextView textView = floatView.textView;
                // The text size and layout update need a text view; without one the value is still
                // stored and saved.
                if (textView != null) {
                    // Font size ranges from 10sp to 16sp
                    textView.setTextSize(AppHelper.lerp(10.0F, 16.0F, floatView.style.fontSize));
                    floatView.updateLayout();
                }
            } else if (seekBar == alphaSeekBar) {
                LyricOverlay overlay = LyricOverlay.getInstance();
                LyricStyle style = (LyricStyle) overlay.style;
                style.alpha = value;
                Preferences.getInstance().putFloat("sbar_lyric_alpha", style.alpha);
                LyricFloatView floatView = (LyricFloatView) overlay.floatView;
                View textView = floatView.textView;
                if (textView != null) {
                    Drawable background = textView.getBackground();
                    if (background != null) {
                        // Background alpha is the fraction times 51, truncated: 1.0 gives 51, 0.5
                        // gives 25.
                        background.setAlpha((int) (floatView.style.alpha * 51.0F));
                    }
                }
            }
        }
    }

    /**
     * Only the y bar is re-synced after a configuration change, again from getHeightRatio(); the
     * null check covers a change that arrives before initView has assigned it.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ySeekBar != null) {
            ySeekBar.setProgress((int) (lyricConfig.getHeightRatio() * ySeekBar.getMax()));
        }
    }

    /**
     * Hands touch handling back to the scroll view once the drag ends.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * While a bar is dragged the scroll view may not intercept the touch, so finger drift moves
     * the thumb instead of scrolling the page.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Each return to this page posts a pending action under code 12305 to VideoUtil, with an
        // ItemClickCallback for this activity.
        VideoUtil.postPendingAction(this, 12305, new ItemClickCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the style says enabled but the permission check fails, both the settings UI and the
        // overlay are switched off.
        if (lyricConfig.enabled) {
            if (!VideoUtil.isPermissionGranted(this)) {
                setLyricEnabled(false);
                LyricOverlay.getInstance().setEnabled(false);
            }
        }
    }
}
