package app.loader;

/**
 * What a pool of image decode jobs (PlaybackController kind 5) is built with and hands each job:
 * the source of their disk cache.
 */
public interface Loader {
}
