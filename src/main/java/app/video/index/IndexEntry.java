/*
 * Pairs an index letter with a list position; equality and hash code use only the letter, so
 * same-letter entries match regardless of position.
 */
package app.video.index;

import app.util.AppUtils;

public final class IndexEntry {
    public final String letter;
    /**
     * This field is not final and is not part of equality.
     */
    public int position;

    public IndexEntry(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return AppUtils.objectEquals(this.letter, ((IndexEntry) o).letter);
    }

    @Override
    public int hashCode() {
        String letter = this.letter;
        if (letter != null) {
            return letter.hashCode();
        }
        return 0;
    }
}
