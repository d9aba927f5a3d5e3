package app.http;

import app.ui.music.MusicIndexController;

/**
 * A response being read from a stream; exchange is the exchange that read its headers.
 */
public class ResponseBuilder {
    public MusicIndexController exchange;
}
