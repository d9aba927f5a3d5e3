package app.net;

import java.net.URL;

/**
 * The request half of a {@link WebConnection}: the address it goes to.
 */
public final class WebRequest {
    public URL url;
}
