package app.parser;

import java.io.InputStream;

/**
 * Turns a fetched file's content into the object its caller wants (a config result, say).
 */
public interface StreamParser {
    Object decode(InputStream inputStream, String encoding);
}
