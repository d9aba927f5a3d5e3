package app.support;

/**
 * The app-wide shared object that Logger makes once; kind says which one (27: the logger's).
 */
public final class SharedHelper {
    public final int kind;

    public SharedHelper(int kind) {
        this.kind = kind;
    }
}
