/*
 * Mutable pair of two ints, built with of and passed to onItemClick as the tapped menu item.
 */
package app.dialog4;

public final class IntPair {
    public int first;
    public int second;
    
    public static IntPair of(int first, int second) {
        IntPair pair = new IntPair();
        pair.first = first;
        pair.second = second;
        return pair;
    }
}
