/*
 * Click handler for three toolbar toggles in the video more menu, chosen by mode: 0 shows or hides
 * the night-mode cover, 1 closes the menu and opens the sleep-timer popup, and any other value
 * flips mirroring of the video surface. The two toggles then mark the clicked view and its
 * children as selected to match the new state.
 */
package app.video.list;

import android.view.View;

import app.settings2.VideoDisplay;
import app.util.AppUtils;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;
import video.overlay.VideoGestureController;

public final class ToolbarClickListener implements View.OnClickListener {
   public final int mode;
   public final VideoPlayMoreFragment owner;

   public ToolbarClickListener(final VideoPlayMoreFragment owner, final int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         VideoPlayActivity playActivity = (VideoPlayActivity)this.owner.activity;
         // 0 is View.VISIBLE, so a visible cover is hidden and any other state, INVISIBLE
         // included, shows it.
         if (playActivity.nightModeCover.getVisibility() == 0) {
            playActivity.nightModeCover.setVisibility(View.GONE);
         } else {
            playActivity.nightModeCover.setVisibility(View.VISIBLE);
         }

         AppUtils.setSelectedRecursive(view, ((VideoPlayActivity)this.owner.activity).nightModeCover.getVisibility() == 0);
         break;
      case 1:
         ((BaseActivity)this.owner.activity).onBackPressed();
         VideoGestureController controller = ((VideoPlayActivity)this.owner.activity).gestureController;
         VideoOverlayView overlayView = controller.overlayView;
         // Visible controls are hidden and their pending auto-hide cancelled before the popup is
         // shown.
         if (overlayView.controlsVisible) {
            overlayView.hideControls(true);
            overlayView.cancelHideDelay();
         }

         controller.sleepTimerPopup.show();
         break;
      default:
         VideoPlayActivity activity = (VideoPlayActivity)this.owner.activity;
         // The activity's mirrored flag is flipped and the new value is passed to setRotation for
         // the texture view.
         boolean rotated = activity.mirrored = !activity.mirrored;
         VideoDisplay.setRotation(activity.textureView, rotated);
         AppUtils.setSelectedRecursive(view, ((VideoPlayActivity)this.owner.activity).mirrored);
      }

   }
}
