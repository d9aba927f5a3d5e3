/*
 * Parses a URL and turns it into a RequestUrl. parse resolves the input against the base's url and
 * checks the scheme and host, keeping the URI it resolved. build then reads that kept URI. Calling
 * build before any parse throws.
 */
package app.url;

import app.http.RequestUrl;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Parses a URL string, relative to an optional base, into a RequestUrl. Only http and https are
 * accepted.
 */
public class UrlBuilder {
    public final int kind;
    private URI uri;

    public UrlBuilder(int kind) {
        this.kind = kind;
    }

    public void parse(RequestUrl base, String input) {
        try {
            URI parsed = new URI(input.trim());
            uri = base != null ? new URI(base.url).resolve(parsed) : parsed;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL: " + input, e);
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but was '" + scheme + "'");
        }
        if (uri.getHost() == null) {
            throw new IllegalArgumentException("Invalid URL host: " + input);
        }
    }

    public RequestUrl build() {
        if (uri == null) {
            throw new IllegalStateException("url == null");
        }
        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(scheme) ? 443 : 80);
        return new RequestUrl(scheme, uri.getHost().toLowerCase(), port, uri.toString());
    }
}
