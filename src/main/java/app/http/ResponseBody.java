package app.http;

import java.io.Closeable;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * The body of a response, read once as a stream: its content type and its length (-1 when the
 * server did not say).
 */
public class ResponseBody implements Closeable {
    public final MediaType mediaType;
    public final long length;
    public final BufferedSource source;

    public ResponseBody(MediaType mediaType, long length, InputStream stream) {
        this.mediaType = mediaType;
        this.length = length;
        this.source = Okio.buffer(Okio.source(stream));
    }

    public MediaType contentType() {
        return mediaType;
    }

    public long contentLength() {
        return length;
    }

    public BufferedSource source() {
        return source;
    }

    @Override
    public void close() {
        try {
            source.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
