package app.tokens;

/** One token of a markup text: its type (1 end, 2 tag, 3 declaration), where it starts and its text. */
public final class Token {
    public final int type;
    public int offset;
    public final String text;

    public Token(int type, int offset, String text) {
        this.type = type;
        this.offset = offset;
        this.text = text;
    }
}
