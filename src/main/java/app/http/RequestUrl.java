package app.http;

/**
 * A parsed http or https URL: its scheme, host, port and the full text it came from.
 */
public class RequestUrl {
    public final String scheme;
    public final String host;
    public final int port;
    public final String url;

    public RequestUrl(String scheme, String host, int port, String url) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
