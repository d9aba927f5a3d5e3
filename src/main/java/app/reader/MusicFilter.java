package app.reader;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A source of lyric text: a file, tag bytes or a download, opened as a reader.
 */
public interface MusicFilter {
    BufferedReader openReader() throws IOException;
}
