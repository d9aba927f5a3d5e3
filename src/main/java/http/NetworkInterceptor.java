package http;

/**
 * A network interceptor that data.DataHub puts on app.http.HttpClient's networkInterceptors
 * list. The kind is the code it was made with (3 there). app.http.HttpCall runs no interceptors,
 * so this only records its kind.
 */
public final class NetworkInterceptor {
    public final int kind;

    public NetworkInterceptor(int kind) {
        this.kind = kind;
    }
}
