/*
 * BASS sync callback for the owning engine's fading player. It clears that player's pending seek.
 * Only when the player's music still matches the playlist music does it queue ControlTask code 0,
 * reset the playlist position, and post message 2 with the controller player's position and
 * duration.
 */
package app.playback2;

import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.entity.Music;
import com.un4seen.bass.BASS;

public final class NextSyncListener implements BASS.SYNCPROC {
   public final AudioEngine owner;

   public NextSyncListener(AudioEngine owner) {
      this.owner = owner;
   }

   @Override
   public final void SYNCPROC(int handle, int channel, int data, Object user) {
      boolean debug = Logger.inCompany;

      MusicPlayer fading = this.owner.fadingPlayer;
      if (fading != null) {
         fading.pendingSeek = 0;
         PlayerController controller = fading.listener;
         Music music = fading.currentMusic;
         MusicHolder playlist = controller.playlist;
         if (AppUtils.objectEquals(music, playlist.getMusic())) {
            ControlTask task = new ControlTask(controller, 0);
            controller.executor.execute(task);
            // Setting -1 means getProgress skips the stored value and may read the player's live
            // position.
            playlist.setPosition(-1);
            MusicPlayer player = controller.player;
            int position = player.getPosition();
            int duration = player.duration;
            controller.handler.obtainMessage(2, position, duration).sendToTarget();
         }
      }

   }
}
