/*
 * Pairs a changeable int index with a fixed reference to a list of items. The constructors let the
 * caller leave out either part, which leaves items null or index 0.
 */
package util.sort;

import java.util.ArrayList;

public final class ItemList
{
    public int index;
    public final ArrayList items;

    public ItemList(int index, ArrayList items) {
        this.index = index;
        this.items = items;
    }

    public ItemList(int index) {
        this.index = index;
        this.items = null;
    }

    public ItemList(ArrayList items) {
        this.index = 0;
        this.items = items;
    }
}
