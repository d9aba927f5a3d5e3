package app.source;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A source of text, such as a lyric file, read line by line.
 */
public interface MusicFilter {

    /** A new reader from the start of the text. */
    BufferedReader openReader() throws IOException;
}
