/*
 * A mutable record of five public fields with a toString that prints each one; it does no checks.
 */
package app.classify;

public final class ClassifyInterval {
    public String classify;
    public int mainCount;
    public int extraCount;
    public String banner;
    public int flags;

    @Override
    public final String toString() {
        return "ClassifyInterval{classify='" + this.classify + "', mainCount=" + this.mainCount + ", extraCount=" + this.extraCount + ", banner=" + this.banner + ", flags=" + this.flags + "}";
    }
}
