package app.net;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A connection to one web address, built by ViewEffectHelper.parseUrlRequest; requestData holds
 * the request.
 */
public final class WebConnection {
    public WebRequest requestData;

    /**
     * Escapes the spaces, which a URL may not hold as written.
     */
    public static URL encodeUrl(URL url) throws MalformedURLException {
        return new URL(url.toExternalForm().replace(" ", "%20"));
    }

    /**
     * Removes "." and ".." segments from the path.
     */
    public static URL normalizeUrl(URL url) throws MalformedURLException {
        try {
            return url.toURI().normalize().toURL();
        } catch (URISyntaxException e) {
            return url;
        }
    }
}
