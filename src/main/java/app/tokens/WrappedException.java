package app.tokens;

/** A failure to read the markup's source, carried out of the lexer. */
public final class WrappedException extends RuntimeException {
    public final Throwable error;

    public WrappedException(Throwable error) {
        super(error);
        this.error = error;
    }
}
