package app.http;

/** The HTTP version of a response's status line. */
public enum HttpVersion {
    HTTP_1_0,
    HTTP_1_1
}
