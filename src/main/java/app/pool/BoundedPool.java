/*
 * Keeps released objects in a fixed-size array used as a stack. Release scans the filled slots for
 * the same instance and then pushes it, acquire pops the most recently pushed one, and size counts
 * the filled slots from index 0. A popped slot is set back to null.
 */
package app.pool;

import androidx.core.util.Pools;

public class BoundedPool implements Pools.Pool {
    public final Object[] items;

    public int size;

    /**
     * Rejects zero or negative capacities, since the array could then never hold anything.
     */
    public BoundedPool(int maxPoolSize) {
        if (maxPoolSize > 0) {
            this.items = new Object[maxPoolSize];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }

    @Override
    public Object acquire() {
        int count = this.size;
        if (count > 0) {
            Object[] items = this.items;
            int last = count - 1;
            Object instance = items[last];
            // Clears the popped slot so the pool stops referencing an object it has handed out.
            items[last] = null;
            this.size = count - 1;
            return instance;
        }
        return null;
    }

    /**
     * Duplicates are found by identity, so an equal but distinct object is still accepted; when
     * all slots are full, the instance is dropped and false is returned.
     */
    @Override
    public boolean release(Object instance) {
        int i = 0;
        while (true) {
            int count = this.size;
            Object[] items = this.items;
            if (i < count) {
                if (items[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
                i++;
            } else if (count < items.length) {
                items[count] = instance;
                this.size = count + 1;
                return true;
            } else {
                return false;
            }
        }
    }

    // Adds without the duplicate check done by release.
    public final void addUnchecked(Object entry) {
        int count = this.size;
        Object[] items = this.items;
        if (count < items.length) {
            items[count] = entry;
            this.size = count + 1;
        }
    }

    /**
     * Defaults to a capacity of 256.
     */
    public BoundedPool() {
        this(256);
    }
}
