package app.http;

import app.ui.music.MusicIndexController;

/**
 * The app's HTTP client: the dispatcher that queues and counts its calls, and the timeouts in
 * milliseconds that each call's connection uses.
 */
public class HttpClient {
    public final MusicIndexController dispatcher = new MusicIndexController(6);
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
}
