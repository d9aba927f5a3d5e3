package app.http;

import java.util.Locale;

/**
 * A response's content type split into type and subtype ("text/html" gives text and html).
 */
public class MediaType {
    public final String type;
    public final String subtype;

    public MediaType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /** The media type of a Content-Type value, or null when it has no type/subtype. */
    public static MediaType parse(String value) {
        if (value == null) {
            return null;
        }
        String mime = value.split(";", 2)[0].trim().toLowerCase(Locale.US);
        int slash = mime.indexOf('/');
        if (slash <= 0 || slash == mime.length() - 1) {
            return null;
        }
        return new MediaType(mime.substring(0, slash), mime.substring(slash + 1));
    }
}
