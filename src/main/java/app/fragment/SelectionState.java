/*
 * Holds whether selection mode is on and which items are selected.
 */
package app.fragment;

import java.util.ArrayList;

public final class SelectionState {

    public boolean selectionMode;
    public ArrayList selectedItems;

}
