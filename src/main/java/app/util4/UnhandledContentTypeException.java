package app.util4;

import java.io.IOException;

public final class UnhandledContentTypeException extends IOException {
    public final String mimeType;
    public final String url;

    /**
     * The first argument is stored as the mime type and the second as the URL.
     */
    public UnhandledContentTypeException(String str, String str2) {
        super("Unhandled content type. Must be text/*, application/xml, or application/*+xml");
        this.mimeType = str;
        this.url = str2;
    }

    @Override
    public final String toString() {
        return super.toString() + ". Mimetype=" + this.mimeType + ", URL=" + this.url;
    }
}
