package androidx.constraintlayout.widget;

/**
 * A small value that the build merged under one name. As the video display config, {@code d} is
 * where video shows (0 nowhere, 1 on the player's surface, 2 in the floating window, 3 as audio
 * only) and {@code f} is the surface. As a task's outcome, {@code d} is 0 for failed and 1 for done,
 * with the result in {@code f}.
 */
public class StatusValue {
    public int d;
    public final int e;
    public Object f;
    public final boolean g;

    public StatusValue(int d, int e, Object f) {
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = false;
    }

    public StatusValue(int e, boolean g) {
        this.e = e;
        this.g = g;
    }

    /** The config with video nowhere (the player's default). */
    public static StatusValue nowhere() {
        return new StatusValue(0, 2, null);
    }

    /** The config with video on the given surface. */
    public static StatusValue onSurface(Object surface) {
        return new StatusValue(1, 2, surface);
    }
}
