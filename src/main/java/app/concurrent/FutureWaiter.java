package app.concurrent;

/**
 * One thread waiting on an {@link AsyncFuture}, as the waiter hooks of ViewEffectHelper take it.
 */
public final class FutureWaiter {
}
