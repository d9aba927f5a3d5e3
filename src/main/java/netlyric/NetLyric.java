package netlyric;

/**
 * The result of one web lyric lookup: the lyric text found (null when none) and the page's
 * HTTP code (200 once the page loaded).
 */
public final class NetLyric {
    public String rawLyric;
    public int httpCode;
}
