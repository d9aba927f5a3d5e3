/*
 * Mutable holder pairing an int index with a String label.
 */
package app.library;

public final class DataHolder {
    public int index;
    public String label;
}
