/*
 * Holds one shared array of thirteen integer identifiers; callers read entries by position, so
 * their order matters.
 */
package app.attrs;

public abstract class AttrIds {

    public static final int[] ATTR_IDS = {
            16843071,
            16843072,
            2130968765,
            2130968766,
            2130968767,
            2130968769,
            2130968770,
            2130968771,
            2130968946,
            2130968947,
            2130968949,
            2130968950,
            2130968952
    };

}
