package app.pool;

import androidx.core.util.Pools;

/**
 * A LIFO stack of at most items.length objects; acquire returns the most recently added one.
 */
public class BoundedPool implements Pools.Pool {
    public final Object[] items;

    public int size;

    public BoundedPool(int i) {
        if (i > 0) {
            this.items = new Object[i];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }

    @Override
    public Object acquire() {
        int i = this.size;
        if (i > 0) {
            Object[] objArr = this.items;
            int last = i - 1;
            Object obj = objArr[last];
            objArr[last] = null;
            this.size = i - 1;
            return obj;
        }
        return null;
    }

    @Override
    public boolean release(Object obj) {
        int i = 0;
        while (true) {
            int count = this.size;
            Object[] objArr = this.items;
            if (i < count) {
                if (objArr[i] == obj) {
                    throw new IllegalStateException("Already in the pool!");
                }
                i++;
            } else if (count < objArr.length) {
                objArr[count] = obj;
                this.size = count + 1;
                return true;
            } else {
                return false;
            }
        }
    }

    // Adds without the duplicate check done by release.
    public final void addUnchecked(Object entry) {
        int i = this.size;
        Object[] objArr = this.items;
        // When full the entry is silently dropped.
        if (i < objArr.length) {
            objArr[i] = entry;
            this.size = i + 1;
        }
    }

    public BoundedPool() {
        // Default capacity of 256.
        this(256);
    }
}
