package app.markup;

import app.permission.PermissionResult;
import app.tokens.RecoverableException;
import app.tokens.Token;

/**
 * Splits markup text into tags, declarations and an end token for PlaybackController.readTokens;
 * text between tags is stepped over. queue.status is the read position and queue.flags the start
 * of the token being read; current is the last token read.
 */
public final class Lexer {
    /** What may follow '<' to start a tag: a letter, '/' or '!'. */
    public static final Lexer tagStart = new Lexer(null);

    public final Source input;
    public final PermissionResult queue = new PermissionResult();
    public Token current;

    public Lexer(String text) {
        this.input = new Source(text == null ? "" : text);
    }

    public boolean matches(char c) {
        return Character.isLetter(c) || c == '/' || c == '!';
    }

    /** The character n places ahead (1 is the next one), or '\uffff' past the end. */
    public char peek(int n) {
        int index = queue.status + n - 1;
        return index < input.text.length() ? input.text.charAt(index) : '\uffff';
    }

    public void advance() {
        queue.status++;
    }

    public void readTag() throws RecoverableException {
        current = new Token(2, queue.flags, readUntil(">"));
    }

    public void readDeclaration() throws RecoverableException {
        current = new Token(3, queue.flags, readUntil("?>"));
    }

    public Token endToken(int type) {
        return new Token(type, queue.status, "");
    }

    /** Offsets are kept as positions in the source text. */
    public int translate(int offset) {
        return input.base + offset;
    }

    private String readUntil(String end) throws RecoverableException {
        int close = input.text.indexOf(end, queue.status);
        if (close < 0) {
            throw new RecoverableException("Unclosed markup at " + queue.status);
        }
        String text = input.text.substring(queue.status, close + end.length());
        queue.status = close + end.length();
        return text;
    }

    /** The text being lexed; seek moves the base that token offsets are counted from. */
    public static final class Source {
        public final String text;
        public int base;

        public Source(String text) {
            this.text = text;
        }

        public void seek(int base) {
            this.base = base;
        }
    }
}
