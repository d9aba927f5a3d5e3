package app.ad.holder;

/**
 * One value that the ad setup hands on to the registry as it is.
 */
public final class ValueHolder {
    public Object value;
}
