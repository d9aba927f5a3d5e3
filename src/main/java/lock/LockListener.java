package lock;

/**
 * Listener of the pattern lock: drawing started, a pattern too short to count, or the pattern
 * drawn, given as the cell indices in order.
 */
public interface LockListener {

    void showCheckHint();

    void onPatternTooShort(int size);

    void onInput(String password);
}
