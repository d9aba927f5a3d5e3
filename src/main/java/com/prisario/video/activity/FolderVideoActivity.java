/*
 * Shows the videos of one media set under a toolbar titled from that set, with a video-to-audio
 * controller below the list. initView reads the set from the intent, adds the list and controller
 * fragments and then shows or hides the controller container from the current playback
 * configuration; later LayoutHolder events update it through onMediaDisplayChanged.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.StatusValue;

import app.gift.ActionClickListener;
import app.media.tasks.PlaybackManager;
import app.state.LayoutHolder;
import app.util.AppUtils;
import app.video.list.VideoListFragment;
import app.video.list.VideoToAudioControlFragment;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

import menu.ToolbarMenuListener;

import app.event.Subscribe;

public class FolderVideoActivity extends VideoBaseActivity {
    public static int sState;
   public MediaSet videoSet;
   public View controllerContainer;

   @Override
   public final void initView(View view, Bundle savedInstanceState) {
      if (getIntent() != null) {
         // videoSet stays null when the extra is absent, and the title then falls back to the
         // generic videos string.
         this.videoSet = getIntent().getParcelableExtra("videoSet");
      }
      AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
      Toolbar toolbar = view.findViewById(R.id.toolbar);
      toolbar.setNavigationIcon(R.drawable.vector_menu_back);
      if (this.videoSet == null) {
         toolbar.setTitle(R.string.video_videos);
      } else if (this.videoSet.id == -6) {
         // For sets with id -6 the name is treated as a path and only its last segment is shown:
         // "/sdcard/Movies/Trips" becomes "Trips".
         toolbar.setTitle(new File(this.videoSet.name).getName());
      } else {
         toolbar.setTitle(this.videoSet.name);
      }
      toolbar.setNavigationOnClickListener(new ActionClickListener(this, 25));
      toolbar.inflateMenu(R.menu.video_menu_activity_folder_video);
      toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this, toolbar));
      BannerAdsContainer bannerAdsContainer = (BannerAdsContainer) findViewById(R.id.main_adv_banner_layout);
      if (bannerAdsContainer != null) {
         // The banner stays in the layout but ads are turned off for this screen.
         bannerAdsContainer.setAdEnable(false);

      }
      this.controllerContainer = findViewById(R.id.video_controller_container);
      // Fragments are only added on a fresh start; after recreation the fragment manager restores
      // them, and adding them again would create duplicates.
      if (savedInstanceState == null) {
         getSupportFragmentManager().beginTransaction()
               .replace(R.id.main_container, VideoListFragment.newInstance(-1, this.videoSet, false), VideoListFragment.class.getSimpleName())
               .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getSimpleName())
               .commitAllowingStateLoss();
      }
      StatusValue constraintSet = PlaybackManager.getInstance().getEffectConfig();
      // Applies the current playback configuration right away so the controller is shown or hidden
      // correctly before any event arrives.
      onMediaDisplayChanged(new LayoutHolder(constraintSet));
   }

   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_folder_video;
   }

   @Subscribe
   public void onMediaDisplayChanged(LayoutHolder layoutChanged) {
      // The controller container is gone only when the display value is 3 and visible for every
      // other value.
      AppUtils.setVisibleOrGone(this.controllerContainer, layoutChanged.view.d != 3);
   }
}
