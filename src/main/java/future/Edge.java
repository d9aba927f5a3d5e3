package future;

/**
 * A listener registered on a future, linked to the next listener.
 */
public final class Edge {
}
