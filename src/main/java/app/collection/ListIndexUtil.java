package app.collection;

import java.util.ArrayList;

/**
 * Builds the one-item lists that the bulk operations take.
 */
public final class ListIndexUtil {

    private ListIndexUtil() {
    }

    /** A mutable list holding the item. */
    public static <T> ArrayList<T> toList(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> ArrayList<T> listOf(T item) {
        return toList(item);
    }
}
