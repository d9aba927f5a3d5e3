/*
 * Holds one process-wide raw ArrayList that callers share directly.
 */
package app.classify;

import java.util.ArrayList;

public abstract class ItemList {
    public static final ArrayList items = new ArrayList();
}
