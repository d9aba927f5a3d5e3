package app.concurrent;

/**
 * A future whose listeners, waiters and value the compare-and-set hooks of ViewEffectHelper work on.
 */
public class AsyncFuture {
}
