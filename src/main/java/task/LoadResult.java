package task;

/**
 * The values a background load is started with, handed back with its result (for instance a
 * preview's mode and the time it was asked for).
 */
public final class LoadResult {
    public final Object[] values;

    public LoadResult(Object[] values) {
        this.values = values;
    }

    public static LoadResult create(Object... values) {
        return new LoadResult(values);
    }
}
