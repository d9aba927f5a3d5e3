/*
 * Mutable pair of start and end integers. create fills both fields, and isStarted treats a start
 * of zero as not started.
 */
package app.event.factory;

public final class Span {
    public int start;
    public int end;

    public static Span create(int start, int end) {
        Span span = new Span();
        span.start = start;
        span.end = end;
        return span;
    }

    public final boolean isStarted() {
        return start != 0;
    }

}
