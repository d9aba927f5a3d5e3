package future;

/**
 * A thread waiting on a future, linked to the next waiter.
 */
public final class Node {
}
