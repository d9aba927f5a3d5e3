package app.audio;

/**
 * A field that KeyboardVisibilityListener watches: each is a TimeEditText, finished when the
 * keyboard hides.
 */
public interface LogUtils {
}
