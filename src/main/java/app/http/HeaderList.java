package app.http;

import java.util.ArrayList;

/**
 * The header lines of a request being built, kept as name, value pairs in the order they were
 * added. Names match case-insensitively.
 */
public class HeaderList {
    public final ArrayList<String> namesAndValues = new ArrayList<>(20);

    public void removeAll(String name) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
    }

    /** Replaces every line of that name with one line of the value. */
    public HeaderList set(String name, String value) {
        removeAll(name);
        namesAndValues.add(name);
        namesAndValues.add(value.trim());
        return this;
    }
}
