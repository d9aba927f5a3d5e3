package app.util.pool;

/**
 * An item kept in a pool between uses; its references are cleared before it goes back.
 */
public class PoolItem {
    public Object listener;
    public Object callback;
}
