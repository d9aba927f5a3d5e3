package app.lifecycle;

import app.collection.CollectionUtils;
import app.observer.LifecycleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fans lifecycle events out to registered observers. The set has weak keys, so an observer that
 * nothing else references can be collected without being removed.
 */
public final class LifecycleDispatcher implements LifecycleListener
{
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    public LifecycleDispatcher()
    {
    }

    @Override
    public final void onDestroy()
    {
        // Loops over the result of CollectionUtils.snapshot instead of the live weak set. Each
        // element is cast to LifecycleObserver.
        for (LifecycleObserver observer : (ArrayList<LifecycleObserver>) CollectionUtils.snapshot(listeners))
        {
            observer.onDestroy();
        }
    }

    @Override
    public final void onStart()
    {
        for (LifecycleObserver observer : (ArrayList<LifecycleObserver>) CollectionUtils.snapshot(listeners))
        {
            observer.onStart();
        }
    }

    @Override
    public final void onStop()
    {
        for (LifecycleObserver observer : (ArrayList<LifecycleObserver>) CollectionUtils.snapshot(listeners))
        {
            observer.onStop();
        }
    }
}
