package rennovio;

/**
 * The desktop lyric's drag layout hands its drags and taps to this listener: the
 * RennoVioController that shows the window.
 */
public interface OnTouchAndClickListener {
}
