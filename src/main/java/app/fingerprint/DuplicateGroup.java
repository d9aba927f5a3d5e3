/*
 * Holds one set of media items that share a content fingerprint, plus a position value that starts
 * at a counter-assigned id and may be lowered to an item's modification date.
 */
package app.fingerprint;

import java.util.ArrayList;

public final class DuplicateGroup {
    public final ArrayList items;
    public long firstPosition;

    public DuplicateGroup(long pos) {
        this.firstPosition = pos;
        this.items = new ArrayList();
    }
}
