package app.concurrent;

/**
 * One listener of an {@link AsyncFuture}, as the compare-and-set hooks of ViewEffectHelper take it.
 */
public final class FutureListener {
}
