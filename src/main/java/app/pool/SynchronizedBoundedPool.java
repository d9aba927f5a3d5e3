/*
 * Wraps acquire and release of the bounded pool in a lock on its own lock object, so several
 * threads can share one pool; addUnchecked is not overridden and takes no lock.
 */
package app.pool;

public final class SynchronizedBoundedPool extends BoundedPool {

    public final Object lock = new Object();

    public SynchronizedBoundedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public final Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(Object instance) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }

}
