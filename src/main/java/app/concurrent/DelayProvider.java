/*
 * Maps an attempt number to a delay in the caller's units.
 */
package app.concurrent;

public interface DelayProvider {
    long getDelay(int attempt);
}
