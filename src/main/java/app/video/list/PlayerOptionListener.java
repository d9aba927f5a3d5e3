/*
 * Handles option picks from two popups of the video more menu, chosen by mode: 0 maps options 0 to
 * 4 to play orders and toasts the mode now in effect, while any other mode applies an aspect ratio
 * or, for option 8, closes the menu.
 */
package app.video.list;

import app.media.tasks.PlaybackManager;
import app.playorder.PlayOrder;
import app.popup.OnOptionSelectedListener;
import app.settings2.VideoSettings;
import app.util.AppUtils;
import app.util4.Utils;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class PlayerOptionListener implements OnOptionSelectedListener {
   public final int mode;
   public final VideoPlayMoreFragment owner;

   public PlayerOptionListener(final VideoPlayMoreFragment owner, final int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onOptionSelected(int option) {
      VideoPlayMoreFragment fragment = this.owner;
      switch(this.mode) {
      case 0:
         // Options outside 0 to 4 leave the order unchanged but still show a toast for the current
         // mode.
         if (option == 0) {
            PlaybackManager.getInstance().setPlayMode(PlayOrder.create(1, 1));
         } else if (option == 1) {
            PlaybackManager.getInstance().setPlayMode(PlayOrder.create(0, 1));
         } else if (option == 2) {
            PlaybackManager.getInstance().setPlayMode(PlayOrder.create(1, 0));
         } else if (option == 3) {
            PlaybackManager.getInstance().setPlayMode(PlayOrder.create(1, -1));
         } else if (option == 4) {
            PlaybackManager.getInstance().setPlayMode(PlayOrder.create(1, 3));
         }

         BActivity activity = fragment.activity;
         // The toast follows the queue's order after the change: index 0 gives
         // play_mode_video_cycle, 2 play_mode_list_cycle, 3 play_mode_list_rand, 4
         // play_mode_video_end_cur_tip, and any other index play_mode_list.
         int modeIndex = app.media.helper.AppUtils.getPlayModeIndex(PlaybackManager.getInstance().currentQueue.order);
         AppUtils.showLongToast(activity, modeIndex != 0 ? (modeIndex != 2 ? (modeIndex != 3 ? (modeIndex != 4 ? R.string.play_mode_list : R.string.play_mode_video_end_cur_tip) : R.string.play_mode_list_rand) : R.string.play_mode_list_cycle) : R.string.play_mode_video_cycle);
         break;
      default:
         // Option 8 only closes the menu; any other value is applied to the player at once and
         // then stored as video_aspect_ratio in the video settings.
         if (option == 8) {
            ((BaseActivity) fragment.activity).onBackPressed();
         } else {
            ((VideoPlayActivity) fragment.activity).applyAspectRatio(option, true, false);
            Utils.putIntPref(VideoSettings.getInstance().prefs, "video_aspect_ratio", option);
         }
      }

   }
}
