package app.util;

import app.source.MusicFilter;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * A lyric held as a string (a lyric found on the web), read as a lyric source; {@code origin}
 * tells where the text came from (5: the web lookup).
 */
public final class StringSource implements MusicFilter {
    public final String text;
    public final int origin;

    public StringSource(String text, int origin) {
        this.text = text;
        this.origin = origin;
    }

    @Override
    public BufferedReader openReader() {
        return new BufferedReader(new StringReader(this.text));
    }
}
