/*
 * Immutable pairing of an artwork request with a string key, passed around as one value.
 */
package event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

public final class ArtworkLoadRequest {
   public final ArtworkRequest request;
   public final String key;

   public ArtworkLoadRequest(ArtworkRequest request, String key) {
      this.request = request;
      this.key = key;
   }
}
