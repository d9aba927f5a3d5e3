package network;

import data.EuRegionDetector;

/**
 * The region-switch interceptor that data.DataHub puts on app.http.HttpClient's interceptors
 * list when the manifest turns auto-switching on. The kind is the code it was made with (2 there).
 * app.http.HttpCall runs no interceptors, so this only holds its detector.
 */
public final class RequestInterceptor {
    public final EuRegionDetector detector;
    public final int kind;

    public RequestInterceptor(EuRegionDetector detector, int kind) {
        this.detector = detector;
        this.kind = kind;
    }
}
