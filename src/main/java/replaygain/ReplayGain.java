/*
 * Mutable holder of a track gain and an album gain, each paired with a flag that says whether that
 * gain is present. toString prints all four fields.
 */
package replaygain;

public final class ReplayGain {
  public boolean mHasAlbumGain;

  public boolean mHasTrackGain;

  public float mAlbumGain;

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("ReplayGain{mHasTrackGain=");
    sb.append(this.mHasTrackGain);
    sb.append(", mHasAlbumGain=");
    sb.append(this.mHasAlbumGain);
    sb.append(", mTrackGain=");
    sb.append(this.mTrackGain);
    sb.append(", mAlbumGain=");
    sb.append(this.mAlbumGain);
    sb.append('}');
    return sb.toString();
  }

  /**
   * The gain values are only meaningful when the matching mHas flag is true.
   */
  public float mTrackGain;
}
