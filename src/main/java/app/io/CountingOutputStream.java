/*
 * Wraps another output stream, forwarding each call to the public delegate and adding to byteCount
 * the number of bytes each write passes on. The delegate must be assigned before any call.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public OutputStream delegate;
    public long byteCount;

    @Override
    public final void close() throws IOException {
        delegate.close();
    }

    @Override
    public final void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public final void write(int oneByte) throws IOException {
        delegate.write(oneByte);
        byteCount++;
    }

    @Override
    public final void write(byte[] buffer, int offset, int len) throws IOException {
        delegate.write(buffer, offset, len);
        // The count grows only after the delegate's write returns, so a write that throws leaves
        // byteCount unchanged.
        byteCount += len;
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        delegate.write(buffer);
        // A null buffer adds nothing to the count.
        int addition = 0;
        if (buffer != null) {
            addition = buffer.length;
        }
        byteCount += addition;
    }

}
