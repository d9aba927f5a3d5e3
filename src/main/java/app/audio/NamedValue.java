/*
 * Plain holder pairing a text label with a float weight.
 */
package app.audio;

public final class NamedValue {
    public String label;
    public float weight;
}
