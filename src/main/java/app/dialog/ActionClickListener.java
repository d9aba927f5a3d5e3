/*
 * Runs one of several actions of a MusicMoreDialog when a view is clicked, picking the action from
 * the type fixed at construction. The first three cases use the dialog's activity and music and
 * close the dialog. The mute case keeps no state of its own. It flips the dialog's mute button and
 * changes the volume through the AudioFocusManager singleton. It then calls refresh2 on each
 * non-null registered listener so other views can show the new volume.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.player3.AudioFocusManager;
import app.player3.Refreshable;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityEditTags;

import java.util.ArrayList;

/**
 * One listener class for several MusicMoreDialog actions, chosen by type: 0 edit tags, 1 details,
 * 2 share, anything else toggles mute.
 */
public final class ActionClickListener implements View.OnClickListener {
   public final int type;
   public final MusicMoreDialog owner;

   public ActionClickListener(MusicMoreDialog adapter, int type) {
      this.type = type;
      this.owner = adapter;
   }

   @Override
   public final void onClick(View v) {
      MusicMoreDialog adapter = owner;
      switch (type) {
         case 0:
            // Tag editing starts only when AppUtils.allowAction() returns true; otherwise the
            // click does nothing and the dialog stays open.
            if (AppUtils.allowAction()) {
               Activity activity = adapter.activity;
               Intent intent = new Intent(activity, ActivityEditTags.class);
               intent.putExtra("KEY_MUSIC", adapter.music);
               activity.startActivity(intent);
               adapter.dismissAllowingStateLoss();
            }
            break;
         case 1:
            adapter.dismissAllowingStateLoss();
            MusicDetailDialog.newInstance(adapter.music, null)
               .show(adapter.activity.getSupportFragmentManager(), null);
            break;
         case 2:
            adapter.dismissAllowingStateLoss();
            app.util2.AppUtils.shareMusic(adapter.activity, adapter.music);
            break;
         default:
            // Toggles mute, remembering the previous volume to restore it later.
            adapter.muteButton.setSelected(!adapter.muteButton.isSelected());
            AudioFocusManager manager = AudioFocusManager.getInstance();
            if (adapter.muteButton.isSelected()) {
               // Stream 3 is the music stream, AudioManager.STREAM_MUSIC; its current volume is
               // saved in lastVolume before it is set to 0.
               manager.lastVolume = manager.focusController.audioManager.getStreamVolume(3);
               manager.setVolume(0);
            } else {
               // A saved volume of 0 would leave the stream silent after unmuting, so 3 is used
               // instead.
               if (manager.lastVolume == 0) {
                  manager.lastVolume = 3;
               }
               manager.setVolume(manager.lastVolume);
            }
            // The raw cast requires listeners to hold only Refreshable entries; null entries are
            // skipped.
            for (Refreshable refreshable : (ArrayList<Refreshable>) manager.listeners) {
               if (refreshable != null) {
                  refreshable.refresh2();
               }
            }
            break;
      }
   }
}
