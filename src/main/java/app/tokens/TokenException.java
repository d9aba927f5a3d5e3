package app.tokens;

import java.io.IOException;

/** The token stream can't be read. */
public final class TokenException extends IOException {
    public TokenException(String message) {
        super(message);
    }
}
