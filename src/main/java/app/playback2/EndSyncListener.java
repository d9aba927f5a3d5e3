/*
 * BASS sync callback that reports completion code 0, with its music, to the listener of the owning
 * engine's current player, and does nothing when that slot is null.
 */
package app.playback2;

import com.un4seen.bass.BASS;

public final class EndSyncListener implements BASS.SYNCPROC {
   public final AudioEngine owner;

   public EndSyncListener(AudioEngine owner) {
      this.owner = owner;
   }

   @Override
   public final void SYNCPROC(int handle, int channel, int data, Object user) {
      MusicPlayer player = this.owner.currentPlayer;
      if (player != null) {
         player.listener.notifyComplete(0, player.currentMusic);
      }

   }
}
