/*
 * Wraps the ArrayList given at construction in a field that cannot be reassigned.
 */
package app.subtitle.holder;

import java.util.ArrayList;

public final class SubtitleList {
    public final ArrayList items;

    public SubtitleList(ArrayList items) {
        this.items = items;
    }
}
