/*
 * Keeps a map from each registered object to its public one-argument methods, found by reflection
 * once at register time. post copies the registered objects, then looks each one up again before
 * calling its matching methods, so an unregister during delivery takes effect at once. A handler's
 * runtime exception propagates out of post and stops the remaining deliveries; other causes are
 * wrapped in IllegalStateException.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * App-wide event bus. A registered object gets each posted event in every @Subscribe method
 * whose parameter type the event is an instance of. Delivery runs on the main thread: a post
 * from another thread is handed over to it.
 */
public final class EventBus {

    /**
     * Volatile is needed for the double-checked lock, so another thread never sees a partly built
     * instance.
     */
    public static volatile EventBus instance;
    /**
     * Iteration follows insertion order, so subscribers are called in registration order; guarded
     * by this.
     */
    public final LinkedHashMap<Object, ArrayList<Method>> subscribers = new LinkedHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    /** Registering the same object twice keeps one entry. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        ArrayList<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a private or
        // protected handler is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if ((method.isAnnotationPresent(Subscribe.class) || method.isAnnotationPresent(app.event.bus.Subscribe.class))
                    && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        // The event is re-posted through the main looper's queue, so the caller returns before any
        // handler runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        ArrayList<Object> targets;
        synchronized (this) {
            // Delivering from a copy lets handlers register or unregister without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object subscriber : targets) {
            ArrayList<Method> methods;
            synchronized (this) {
                // A handler may unregister a later subscriber: that one gets nothing.
                methods = subscribers.get(subscriber);
            }
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                // Matching is by instance test, so a handler taking Object receives every event.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }
}
