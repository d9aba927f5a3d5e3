package callback;

import app.source.MusicFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Small callbacks chosen by kind. Kind 1 is the text source of a lyric that has no lines (the
 * fallback LyricText of e_2.o): it reads as empty. A kind whose owner is not in yet throws.
 */
public final class SimpleCallback implements MusicFilter {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        switch (kind) {
            case 1:
                return new BufferedReader(new StringReader(""));
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }
}
