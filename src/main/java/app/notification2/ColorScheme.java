/*
 * Mutable result of color resolution: a background color and whether it is light.
 */
package app.notification2;

public final class ColorScheme {
    public int backgroundColor;
    public boolean isLight;
}
