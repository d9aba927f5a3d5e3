package app.http;

import app.ui.music.MusicIndexController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's HTTP client: the dispatcher that queues and counts its calls, and the timeouts in
 * milliseconds that each call's connection uses.
 */
public class HttpClient {
    public final MusicIndexController dispatcher = new MusicIndexController(6);
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int writeTimeout = 10000;
    /** The interceptors set on the client (DataHub's region switch) and on its network calls. */
    public final List<Object> interceptors = new ArrayList<>();
    public final List<Object> networkInterceptors = new ArrayList<>();
}
