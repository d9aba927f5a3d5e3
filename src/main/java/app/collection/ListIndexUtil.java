package app.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the one-item lists that the bulk operations take, and finds an item in a list.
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

    /** The item's first position in the list, or fallback when it isn't there. */
    public static int indexOf(List list, Object item, int fallback) {
        int index = list == null ? -1 : list.indexOf(item);
        return index < 0 ? fallback : index;
    }
}
