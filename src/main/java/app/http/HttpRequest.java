package app.http;

import app.ui.music.MusicIndexController;

/**
 * A request as its builder (a MusicIndexController made with variant 7) left it: the URL, the
 * method, the header lines and the tags.
 */
public class HttpRequest {
    public final RequestUrl url;
    public final String method;
    public final Object headers;
    public final Object tags;

    public HttpRequest(MusicIndexController builder) {
        this.url = (RequestUrl) builder.hostView;
        this.method = (String) builder.sourceRef;
        this.headers = builder.cache;
        this.tags = builder.handler;
    }
}
