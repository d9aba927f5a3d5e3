package app.compat;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed found by reflection, or null where the platform lacks it.
 */
public final class SuppressedMethod {
    public static final Method method = find();

    public static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
