/*
 * Extends LinkedBlockingQueue so that each add, addAll, offer and put first removes any equal
 * element, so re-adding moves an element to the tail. Example: [a, b, c] plus add(a) gives [b, c,
 * a]. Removal uses equals, and an element not present is simply appended.
 */
package app.concurrent;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Re-adding an element moves it to the tail instead of queueing it twice.
public final class DedupQueue extends LinkedBlockingQueue {
    @Override
    public final boolean add(Object object) {
        remove(object);
        return super.add(object);
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Every element equal to one in the collection is removed first, then the collection is
        // appended in its own iteration order.
        removeAll(collection);
        return super.addAll(collection);
    }

    @Override
    public final synchronized boolean offer(Object object) {
        remove(object);
        return super.offer(object);
    }

    @Override
    public final void put(Object object) throws InterruptedException {
        remove(object);
        super.put(object);
    }

    @Override
    public final boolean offer(Object object, long timeout, TimeUnit timeUnit) throws InterruptedException {
        remove(object);
        return super.offer(object, timeout, timeUnit);
    }
}
