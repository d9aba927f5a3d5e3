package app.pool;

/**
 * A thread-safe pool of reusable objects of at most a given size, with the factory that makes a
 * new object when the pool is empty.
 */
public final class Pools {
    public final androidx.core.util.Pools.SynchronizedPool<Object> pool;
    public final Object factory;

    private Pools(int size, Object factory) {
        this.pool = new androidx.core.util.Pools.SynchronizedPool<>(size);
        this.factory = factory;
    }

    public static Pools create(int size, Object factory) {
        return new Pools(size, factory);
    }
}
