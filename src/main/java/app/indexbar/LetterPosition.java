/*
 * Pairs an index letter with a list position; equality and hash use only the letter, so entries
 * with the same letter are equal whatever their positions, which the overlay's selection checks
 * rely on.
 */
package app.indexbar;

public final class LetterPosition {
    public final String letter;
    public final int position;

    public LetterPosition(String letter, int position) {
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
        return this.letter.equals(((LetterPosition) o).letter);
    }

    @Override
    public int hashCode() {
        return this.letter.hashCode();
    }

    @Override
    public String toString() {
        return "LetterPosition{letter='" + this.letter + "', position=" + this.position + "}";
    }
}
