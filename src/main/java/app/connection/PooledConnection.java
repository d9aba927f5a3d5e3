package app.connection;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * A connection kept in a pool, with the counters that decide whether it takes new exchanges.
 * http2Connection is null for HTTP/1 connections.
 */
public class PooledConnection {
    public final Pool pool;
    public final Object route;
    public Object http2Connection;
    public boolean noNewExchanges;
    public int routeFailureCount;
    public int refusedStreamCount;
    public int successCount;

    /** The pool's record of routes that failed to connect; also the lock of its connections. */
    public static class Pool {
        public final LinkedHashSet<Object> failedRoutes = new LinkedHashSet<>();

        public synchronized void connectFailed(Object route, IOException e) {
            failedRoutes.add(route);
        }
    }

    public PooledConnection(Pool pool, Object route) {
        this.pool = pool;
        this.route = route;
    }
}
