package app.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock of one cache key, with the count of threads that hold or wait for it.
 */
public final class KeyLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
