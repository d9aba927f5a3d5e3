package lock;

/**
 * One dot of the pattern lock: state 0 free, 1 selected, 2 shown as wrong.
 */
public final class PatternCell {
    public int state;
}
