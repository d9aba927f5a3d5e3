/*
 * Holds the threshold read from a fetched config. FeatureGate compares it against a build version.
 */
package app.settings;

public final class ConfigResult
{
    public int threshold;
}
