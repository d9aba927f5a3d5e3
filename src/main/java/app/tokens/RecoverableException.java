package app.tokens;

/** A malformed piece of markup that the lexer steps over. */
public final class RecoverableException extends Exception {
    public RecoverableException(String message) {
        super(message);
    }
}
