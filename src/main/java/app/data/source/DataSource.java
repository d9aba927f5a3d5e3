package app.data.source;

/**
 * Makes a new object for a pool when the pool has none left to hand out.
 */
public interface DataSource {
    Object createState();
}
