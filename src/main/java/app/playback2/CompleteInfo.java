/*
 * Carries one completion's details from notifyComplete to the handler as a message object;
 * toString reads music.folderPath, so music must be non-null.
 */
package app.playback2;

import com.prisario.music.entity.Music;

public final class CompleteInfo {
   public boolean playingWhenComplete;
   public int error;
   public Music music;
   public boolean fadeEnabled;
   public boolean stopped;

   @Override
   public final String toString() {
      return "CompleteInfo{isPlayingWhenComplete=" + this.playingWhenComplete + ", error=" + this.error + ", mMusic=" + this.music.folderPath + "}";
   }
}
