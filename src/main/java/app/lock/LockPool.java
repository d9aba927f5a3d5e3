package app.lock;

import java.util.ArrayDeque;

/**
 * Keeps up to a fixed number of released key locks for reuse.
 */
public final class LockPool {
    private final ArrayDeque<KeyLock> pool = new ArrayDeque<>();
    private final int maxSize;

    public LockPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public void offer(KeyLock keyLock) {
        synchronized (pool) {
            if (pool.size() < maxSize) {
                pool.offer(keyLock);
            }
        }
    }
}
