package result;

/**
 * A failed outcome that carries its exception in place of a value.
 */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
