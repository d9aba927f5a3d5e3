package app.indexbar;

/**
 * Receives the place chosen on the index bar: a LetterPosition, or the bar's touch percent.
 */
public interface IndexPositionListener {
    void onPositionChosen(Object obj);
}
