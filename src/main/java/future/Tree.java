package future;

/**
 * A future whose waiters and listeners are swapped in atomically.
 */
public abstract class Tree {
}
