package app.dispatch2;

/**
 * Why a config load failed: no bundled version or data, or the exception's stack trace.
 */
public class LoadError extends Exception {

    public LoadError(String message) {
        super(message);
    }
}
