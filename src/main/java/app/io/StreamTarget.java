package app.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Somewhere a stream can be written to, such as a content Uri; the name says what is written.
 */
public interface StreamTarget {
    Object writeStream(InputStream inputStream, String name) throws IOException;
}
