package app.glue;

/**
 * Holds the target that a callback reports back to.
 */
public class DelegatingCallback {
    public Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }
}
