package app.common;

/**
 * A solver variable's strengths, one for each of the nine priority levels.
 */
public final class StrengthVector {
    public final float[] strengths = new float[9];
}
