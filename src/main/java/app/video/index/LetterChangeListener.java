package app.video.index;

/**
 * What a video index bar tells when its touched letter changes; the bar hands the change to its
 * RecyclerIndexController, which scrolls the list.
 */
public interface LetterChangeListener {
}
