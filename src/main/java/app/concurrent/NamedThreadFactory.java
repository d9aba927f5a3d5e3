/*
 * Creates threads named by the prefix, a dash and a count that starts at 0, such as prefix-0 and
 * then prefix-1. The count is a plain field that is read and incremented on each call.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public int threadCount;
    public final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.namePrefix);
        sb.append("-");
        int index = this.threadCount;
        this.threadCount = index + 1;
        sb.append(index);
        return new Thread(runnable, sb.toString());
    }
}
