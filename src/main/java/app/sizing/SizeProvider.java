package app.sizing;

/**
 * Works out a view's measure specs from the size it was offered.
 */
public interface SizeProvider {
    int[] getMeasureSpecs(int width, int height);
}
