/*
 * Builds the video settings screen, where each row or toggle reads a stored preference, shows it,
 * and lets the user change it. initView binds the views and sets every toggle's selected state and
 * every choice label from VideoSettings. onClick either opens a single-choice dialog, whose item
 * taps go to VideoSettingsItemClickListener with a per-row code, or flips a boolean preference,
 * writes it, redraws the toggle and for some toggles posts an EventBus event. onResume refreshes
 * the orientation label and calls startLoad, which leads through prepareData to onDataLoaded and
 * updates the hidden-media count.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import app.videodialog.PlaybackDisplayDialog;
import app.videodialog.VideoSettingsItemClickListener;

import app.media.tasks.PlaylistBackup;

import app.dialog3.ViewDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.settings2.VideoSettings;

import sound.effect.equalizer.musicplayer.R;

import app.event.factory.Span;


import app.event.EventBus;

import app.holder.ResumeStatusEvent;

import app.media.MediaManager;

import app.media.query.HiddenMediaQuery;

/**
 * Handles every row and toggle tap itself, telling them apart by view id in onClick.
 */
public class VideoSettingsActivity extends VideoBaseActivity implements View.OnClickListener {
  /**
   * Toggle images whose selected state mirrors a stored boolean; they are bound in initView and
   * flipped in onClick.
   */
  public ImageView showLastSwitch;
  public ImageView saveBrightnessSwitch;
  public ImageView markLastMediaSwitch;
  public ImageView scrollLastMediaSwitch;
  public ImageView rememberSubtitleSettingsSwitch;
  public ImageView rememberAspectRatioSwitch;
  public ImageView showSuffixSwitch;
  public ImageView doubleTapSwitch;
  public ImageView autoPlaySwitch;
  public ImageView resumeStatusSwitch;
  public ImageView recentPlayOnPageSwitch;
  /**
   * Labels that show the current entry of each list setting, looked up by the stored index.
   */
  public TextView screenSelectText;
  public TextView videoSizeSelectText;
  public TextView resumePlaySelectText;
  public TextView deletedVideosText;
  public TextView backgroundSelectText;

  @Override
  public final void initView(View mainView, Bundle savedInstanceState) {
    AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 2));
    ((SettingScrollView) findViewById(R.id.scroll_view)).scrollTo(0, 0);
    // These labels must be bound before updateVideoSizeText and updateBackgroundPlayText run
    // below, since both write to them.
    screenSelectText = findViewById(R.id.tv_settings_screen_select);
    videoSizeSelectText = findViewById(R.id.tv_settings_video_size_select);
    resumePlaySelectText = findViewById(R.id.tv_settings_resume_play_select);
    deletedVideosText = findViewById(R.id.tv_deleted_videos);
    backgroundSelectText = findViewById(R.id.tv_background_select);
    // Row layouts have no stored field; their taps reach onClick through their ids alone.
    findViewById(R.id.layout_settings_screen).setOnClickListener(this);
    findViewById(R.id.layout_background_options).setOnClickListener(this);
    findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
    findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
    findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
    findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
    findViewById(R.id.layout_settings_find_delete_videos).setOnClickListener(this);
    showLastSwitch = findViewById(R.id.show_last_switch);
    saveBrightnessSwitch = findViewById(R.id.save_brightness_switch);
    markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
    scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
    rememberSubtitleSettingsSwitch = findViewById(R.id.remember_subtitle_settings_switch);
    rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
    showSuffixSwitch = findViewById(R.id.show_suffix_switch);
    doubleTapSwitch = findViewById(R.id.double_tap_switch);
    showLastSwitch.setOnClickListener(this);
    saveBrightnessSwitch.setOnClickListener(this);
    markLastMediaSwitch.setOnClickListener(this);
    scrollLastMediaSwitch.setOnClickListener(this);
    rememberSubtitleSettingsSwitch.setOnClickListener(this);
    rememberAspectRatioSwitch.setOnClickListener(this);
    showSuffixSwitch.setOnClickListener(this);
    doubleTapSwitch.setOnClickListener(this);
    autoPlaySwitch = findViewById(R.id.auto_play_switch);
    autoPlaySwitch.setOnClickListener(this);
    resumeStatusSwitch = findViewById(R.id.resume_status_switch);
    resumeStatusSwitch.setOnClickListener(this);
    recentPlayOnPageSwitch = findViewById(R.id.recent_play_on_page_switch);
    recentPlayOnPageSwitch.setOnClickListener(this);
    // Passes true so filling the label during setup posts no refresh event.
    updateVideoSizeText(true);
    // The stored index is used directly as an array position, so it must stay within the length of
    // video_seting_resume_play or this throws.
    resumePlaySelectText
        .setText(getResources().getStringArray(R.array.video_seting_resume_play)[VideoSettings.getInstance()
            .getResumePlayVideo()]);
    updateBackgroundPlayText();
    // Each default here must match the one onClick reads for the same key; with no stored value,
    // "setting_show_last_play" shows selected (true), and the first tap reads true and writes
    // false. If the two defaults differed, that first tap would write the state already on screen.
    AppUtils.setSelectedRecursive(showLastSwitch,
        VideoSettings.getInstance().prefs.getBoolean("setting_show_last_play", true));
    AppUtils.setSelectedRecursive(saveBrightnessSwitch,
        VideoSettings.getInstance().prefs.getBoolean("video_setting_remember_brightness", true));
    // Toggles read through VideoSettings getters use the same getter in onClick, so both sides
    // share its default.
    AppUtils.setSelectedRecursive(markLastMediaSwitch, VideoSettings.getInstance().isMarkLastMedia());
    AppUtils.setSelectedRecursive(scrollLastMediaSwitch,
        VideoSettings.getInstance().prefs.getBoolean("video_setting_scroll_last_media", false));
    AppUtils.setSelectedRecursive(rememberSubtitleSettingsSwitch, VideoSettings.getInstance().isRememberSubtitle());
    AppUtils.setSelectedRecursive(rememberAspectRatioSwitch,
        VideoSettings.getInstance().prefs.getBoolean("video_setting_remember_aspect_ratio", false));
    AppUtils.setSelectedRecursive(showSuffixSwitch,
        VideoSettings.getInstance().prefs.getBoolean("video_setting_show_suffix", false));
    AppUtils.setSelectedRecursive(doubleTapSwitch,
        VideoSettings.getInstance().prefs.getBoolean("video_setting_double_tap", true));
    AppUtils.setSelectedRecursive(autoPlaySwitch,
        VideoSettings.getInstance().prefs.getBoolean("setting_auto_play_next", true));
    AppUtils.setSelectedRecursive(resumeStatusSwitch, VideoSettings.getInstance().isResumeStatusOpen());
    AppUtils.setSelectedRecursive(recentPlayOnPageSwitch,
        VideoSettings.getInstance().prefs.getBoolean("show_recent_on_home", true));
    // Theme styling runs last, after every view is bound and its selected state set.
    DataHelper.getInstance().applyToViews(rootView);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.video_activity_video_settings;
  }

  // Loads the deleted videos shown in the "find deleted videos" entry
  @Override
  public final Object prepareData(Object seq) {
    // A null query result becomes an empty list, so onDataLoaded always receives a list.
    Object deletedMedia = MediaManager.getInstance().execute(new HiddenMediaQuery()).result;
    if (deletedMedia == null) {
      deletedMedia = new ArrayList();
    }
    return deletedMedia;
  }

  @Override
  public final void onDataLoaded(Object seq, Object result) {
    // The list comes from prepareData, which never returns null.
    int size = AppUtils.sizeOf((List) result);
    // This may be called before initView has bound the view, hence the null check.
    if (deletedVideosText != null) {
      // Zero hides the label; for example 1 gives "1 video" and 3 gives "3 videos".
      deletedVideosText.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
      if (size == 1) {
        deletedVideosText.setText(size + " video");
      } else {
        deletedVideosText.setText(size + " videos");
      }
    }
  }

  /**
   * Reads "setting_background_play", default 0, which is also the dialog's selected index, so this
   * array must list its entries in the dialog's order.
   */
  public final void updateBackgroundPlayText() {
    String[] strings = getResources().getStringArray(R.array.video_setting_background_play_simple);
    backgroundSelectText.setText(strings[VideoSettings.getInstance().prefs.getInt("setting_background_play", 0)]);
  }

  /**
   * Indexes video_size_limit by "setting_video_size", default 0, so the array needs at least as
   * many entries as the five-item size dialog.
   */
  public final void updateVideoSizeText(boolean init) {
    String[] strings = getResources().getStringArray(R.array.video_size_limit);
    videoSizeSelectText.setText(strings[VideoSettings.getInstance().prefs.getInt("setting_video_size", 0)]);
    // Only a user change posts the refresh event; the initial fill in initView does not.
    if (!init) {
      // Posts the same Span.create(1, -1) event that several list-related toggles in onClick send.
      EventBus.getDefault().post(Span.create(1, -1));
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Returning from the overlay permission screen: switch background play to the floating window
    if (requestCode == 10119 && Settings.canDrawOverlays(this)) {
      // Open dialogs are closed before the mode is stored, so no background list stays open with a
      // stale selection.
      BaseDialog.dismissAll();
      // Index 1 is the second dialog entry, background_to_float, which is why the label is
      // refreshed right after.
      VideoSettings.getInstance().setBackgroundPlay(1);
      updateBackgroundPlayText();
    }
  }

  public void onClick(View v) {
    // The list dialogs pass these codes to VideoSettingsItemClickListener: 0 resume play, 1
    // orientation, 2 background play, 3 video size.
    switch (v.getId()) {
      case R.id.layout_settings_screen:
        // When AppUtils.allowAction returns false the tap is ignored; the duplicate-filter and
        // recover rows and the toggles skip this check.
        if (AppUtils.allowAction()) {
          ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(this);
          builder.title = getString(R.string.video_settings_screen_orientation);
          // Item order fixes the index the listener receives, and that index must match the one
          // getScreenOrientation returns for the selection mark to be right.
          List<String> stringList = new ArrayList<>(3);
          stringList.add(getString(R.string.video_settings_screen_orientation_case1));
          stringList.add(getString(R.string.video_settings_screen_orientation_case2));
          stringList.add(getString(R.string.video_settings_screen_orientation_case3));
          builder.selectedIndex = VideoSettings.getInstance().getScreenOrientation();
          builder.items = stringList;
          builder.itemClickListener = new VideoSettingsItemClickListener(this, 1);
          ViewDialog.show(this, builder);
          break;
        }
        break;
      case R.id.layout_background_options:
        if (AppUtils.allowAction()) {
          ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(this);
          builder.title = getString(R.string.background_play_title);
          List<String> stringList = new ArrayList<>(3);
          stringList.add(getString(R.string.background_stop));
          stringList.add(getString(R.string.background_to_float));
          stringList.add(getString(R.string.background_to_audio));
          // Reads the same key and default as updateBackgroundPlayText, so the marked item and the
          // label agree.
          builder.selectedIndex = VideoSettings.getInstance().prefs.getInt("setting_background_play", 0);
          builder.items = stringList;
          builder.itemClickListener = new VideoSettingsItemClickListener(this, 2);
          ViewDialog.show(this, builder);
          break;
        }
        break;
      case R.id.layout_settings_video_size:
        if (AppUtils.allowAction()) {
          ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(this);
          builder.title = getString(R.string.video_settings_video_size);
          // Five choices, so the stored value ranges 0 to 4.
          List<String> stringList = new ArrayList<>(5);
          stringList.add(getString(R.string.video_settings_video_size_case1));
          stringList.add(getString(R.string.video_settings_video_size_case2));
          stringList.add(getString(R.string.video_settings_video_size_case3));
          stringList.add(getString(R.string.video_settings_video_size_case4));
          stringList.add(getString(R.string.video_settings_video_size_case5));
          builder.selectedIndex = VideoSettings.getInstance().prefs.getInt("setting_video_size", 0);
          builder.items = stringList;
          builder.itemClickListener = new VideoSettingsItemClickListener(this, 3);
          ViewDialog.show(this, builder);
        }
        break;
      case R.id.layout_settings_display_in_playback:
        if (AppUtils.allowAction()) {
          // Opened as a fragment with no tag, so each allowed tap adds a new instance.
          new PlaybackDisplayDialog().show(getSupportFragmentManager(), null);
        }
        break;
      case R.id.layout_settings_filter_duplicate:
        // Opens directly, without the allowAction check used by the dialog rows.
        startActivity(new Intent(this, VideoActivityFilterDuplicate.class));
        break;
      case R.id.layout_resume_play_videos:
        if (AppUtils.allowAction()) {
          ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(this);
          builder.title = getString(R.string.video_setting_resume_play);
          List<String> stringList = new ArrayList<>(3);
          stringList.add(getString(R.string.video_setting_resume_play_sub1));
          stringList.add(getString(R.string.video_setting_resume_play_sub2));
          stringList.add(getString(R.string.video_setting_resume_play_sub3));
          // Uses the same getter that initView uses for the resume-play label, so the marked item
          // matches the label.
          builder.selectedIndex = VideoSettings.getInstance().getResumePlayVideo();
          builder.items = stringList;
          builder.itemClickListener = new VideoSettingsItemClickListener(this, 0);
          ViewDialog.show(this, builder);
        }
        break;
      case R.id.layout_settings_find_delete_videos:
        AndroidUtil.start(this, ActivityRecoverVideo.class);
        break;
      case R.id.show_last_switch:
        // The new state is the inverse of the stored value, read with the same default as in
        // initView.
        boolean showLastSwitchStatus = !VideoSettings.getInstance().prefs.getBoolean("setting_show_last_play", true);
        AppUtils.setSelectedRecursive(VideoSettingsActivity.this.showLastSwitch, showLastSwitchStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("setting_show_last_play", showLastSwitchStatus).apply();
        EventBus.getDefault().post(Span.create(1, -1));
        break;
      case R.id.save_brightness_switch:
        // The write comes before the redraw here, unlike the case above; either order gives the
        // same result because nothing reads between them.
        boolean saveBrightnessStatus = !VideoSettings.getInstance().prefs.getBoolean("video_setting_remember_brightness", true);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_remember_brightness", saveBrightnessStatus).apply();
        AppUtils.setSelectedRecursive(saveBrightnessSwitch, saveBrightnessStatus);
        break;
      case R.id.mark_last_media_switch:
        // The toggle flips on each tap only if isMarkLastMedia reads the
        // "video_setting_mark_last_media" key written below.
        boolean markStatus = !VideoSettings.getInstance().isMarkLastMedia();
        AppUtils.setSelectedRecursive(VideoSettingsActivity.this.markLastMediaSwitch, markStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_mark_last_media", markStatus).apply();
        // Toggles that post Span.create(1, -1) are show-last, mark-last, scroll-last and
        // show-suffix; the others only save.
        EventBus.getDefault().post(Span.create(1, -1));
        break;
      case R.id.scroll_last_media_switch:
        boolean scrollMediaStatus = !VideoSettings.getInstance().prefs.getBoolean("video_setting_scroll_last_media", false);
        AppUtils.setSelectedRecursive(VideoSettingsActivity.this.scrollLastMediaSwitch, scrollMediaStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_scroll_last_media", scrollMediaStatus).apply();
        EventBus.getDefault().post(Span.create(1, -1));
        break;
      case R.id.remember_subtitle_settings_switch:
        // Written under "video_setting_remember_subtitle_setting", which isRememberSubtitle must
        // read for the next tap to invert the new value.
        boolean subtitleStatus = !VideoSettings.getInstance().isRememberSubtitle();
        AppUtils.setSelectedRecursive(rememberSubtitleSettingsSwitch, subtitleStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_remember_subtitle_setting", subtitleStatus).apply();
        break;
      case R.id.remember_aspect_ratio_switch:
        boolean aspectRatioStatus = !VideoSettings.getInstance().prefs.getBoolean("video_setting_remember_aspect_ratio", false);
        AppUtils.setSelectedRecursive(rememberAspectRatioSwitch, aspectRatioStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_remember_aspect_ratio", aspectRatioStatus).apply();
        break;
      case R.id.show_suffix_switch:
        boolean showSuffixStatus = !VideoSettings.getInstance().prefs.getBoolean("video_setting_show_suffix", false);
        AppUtils.setSelectedRecursive(showSuffixSwitch, showSuffixStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_show_suffix", showSuffixStatus).apply();
        EventBus.getDefault().post(Span.create(1, -1));
        break;
      case R.id.double_tap_switch:
        boolean doubleTapStatus = !VideoSettings.getInstance().prefs.getBoolean("video_setting_double_tap", true);
        AppUtils.setSelectedRecursive(doubleTapSwitch, doubleTapStatus);
        VideoSettings.getInstance().prefs.edit().putBoolean("video_setting_double_tap", doubleTapStatus).apply();
        break;
      case R.id.auto_play_switch:
        boolean autoPlayStatus = !VideoSettings.getInstance().prefs.getBoolean("setting_auto_play_next", true);
        VideoSettings.getInstance().prefs.edit().putBoolean("setting_auto_play_next", autoPlayStatus).apply();
        AppUtils.setSelectedRecursive(autoPlaySwitch, autoPlayStatus);
        break;
      case R.id.resume_status_switch:
        // The event is posted after apply, so a subscriber that reads the preference at once
        // already sees the new value.
        boolean resumeStatus = !VideoSettings.getInstance().isResumeStatusOpen();
        VideoSettings.getInstance().prefs.edit().putBoolean("setting_resume_status_open", resumeStatus).apply();
        AppUtils.setSelectedRecursive(resumeStatusSwitch, resumeStatus);
        EventBus.getDefault().post(new ResumeStatusEvent());
        break;
      case R.id.recent_play_on_page_switch:
        boolean recentStatus = !VideoSettings.getInstance().prefs.getBoolean("show_recent_on_home", true);
        VideoSettings.getInstance().prefs.edit().putBoolean("show_recent_on_home", recentStatus).apply();
        AppUtils.setSelectedRecursive(recentPlayOnPageSwitch, recentStatus);
        // Posted after the write, like the other toggles, so receivers read the updated
        // "show_recent_on_home" value.
        EventBus.getDefault().post(new PlaylistBackup(17));
        break;
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Clearing first keeps the items from being added twice when the menu is rebuilt.
    menu.clear();
    getMenuInflater().inflate(R.menu.video_menu_video_settings, menu);
    MenuItem appWallItem = menu.findItem(R.id.menu_appwall);
    FrameLayout appWallView = (FrameLayout) appWallItem.getActionView();
    AppWallAnimLayout appWallAnimLayout = appWallView.findViewById(R.id.appwall_anim_layout);
    // Needs at least two children in the anim layout; getChildAt returns null past the last child,
    // and the findViewById call would then throw.
    View appWallAd1 = appWallAnimLayout.getChildAt(0).findViewById(R.id.setting_appwall_ad);
    View appWallAd2 = appWallAnimLayout.getChildAt(1).findViewById(R.id.setting_appwall_ad);
    // If either view is not an ImageView, neither icon is changed.
    if (appWallAd1 instanceof ImageView && appWallAd2 instanceof ImageView) {
      // Dark themes get the white icon and light themes the regular one.
      if (DataHelper.getInstance().getCurrentTheme().isDarkTheme()) {
        ((ImageView) appWallAd1).setImageResource(R.drawable.video_item_ad_white);
        ((ImageView) appWallAd2).setImageResource(R.drawable.video_item_ad_white);
      } else {
        ((ImageView) appWallAd1).setImageResource(R.drawable.item_ad);
        ((ImageView) appWallAd2).setImageResource(R.drawable.item_ad);
      }
    }
    // Returning true makes the menu show.
    return true;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Read on every resume, not just in initView; the stored orientation must be a valid index
    // into video_setting_screen_orientation.
    screenSelectText.setText(this.getResources().getStringArray(R.array.video_setting_screen_orientation)[VideoSettings.getInstance().getScreenOrientation()]);
    // Reloads in the background. The result reaches onDataLoaded.
    startLoad(null);
  }

  @Override
  public final boolean applySkin(BaseThemeStyle theme, Object type, View view) {
    // Comparing on the constant lets a null type fall through without an exception.
    if ("settingArrow".equals(type)) {
      // Keep the arrow's space but hide it
      view.setVisibility(View.INVISIBLE);
      // The width is 16 dp in pixels, for example 32 px at a density of 2.0.
      int width = AppUtils.dpToPx(view.getContext(), 16.0f);
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // The params are only set when the width differs, which avoids an extra layout request on
      // repeat skin passes.
      if (layoutParams != null && layoutParams.width != width) {
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
      }
      return true;
    } else if ("dividerLine".equals(type)) {
      // GONE frees the divider's space, unlike the arrow, which keeps its width.
      view.setVisibility(View.GONE);
      return true;
    }
    // Any other type gets the base activity's default styling.
    return super.applySkin(theme, type, view);
  }
}
