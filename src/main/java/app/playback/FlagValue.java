/*
 * Bundles one mutable boolean and one mutable int as public fields.
 */
package app.playback;

public final class FlagValue {

    public boolean      flag;
    public int          value;
}
