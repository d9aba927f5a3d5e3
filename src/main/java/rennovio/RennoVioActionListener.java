package rennovio;

/**
 * The desktop lyric's root layout hands its outside touches and back key to this listener: the
 * RennoVioController that shows the window.
 */
public interface RennoVioActionListener {
}
