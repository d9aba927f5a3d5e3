/*
 * An immutable pair of ints with value equality; equals requires exactly this class, and hashCode
 * is 31*first+second, so (2, 5) hashes to 67.
 */
package app.backup;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && IntPair.class == obj.getClass()) {
            IntPair intPair = (IntPair) obj;
            return this.first == intPair.first && this.second == intPair.second;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.first * 31) + this.second;
    }
}
