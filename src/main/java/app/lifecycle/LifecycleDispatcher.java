/*
 * Forwards Glide's start, stop and destroy callbacks to every listener in a weakly held set. A
 * listener that is no longer referenced elsewhere can drop out without being removed explicitly.
 */
package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleDispatcher implements LifecycleListener
{
    /**
     * Backed by a WeakHashMap, so being in this set does not keep a listener alive.
     */
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    public LifecycleDispatcher()
    {
    }

    @Override
    public final void onDestroy()
    {
        // Loops over the result of Util.getSnapshot instead of the live weak set. Each
        // element is cast to LifecycleListener.
        for (LifecycleListener observer : (ArrayList<LifecycleListener>) Util.getSnapshot(listeners))
        {
            observer.onDestroy();
        }
    }

    @Override
    public final void onStart()
    {
        // This uses the same snapshot copy as onDestroy. A listener that adds or removes listeners
        // during its callback does not disturb the loop.
        for (LifecycleListener observer : (ArrayList<LifecycleListener>) Util.getSnapshot(listeners))
        {
            observer.onStart();
        }
    }

    @Override
    public final void onStop()
    {
        for (LifecycleListener observer : (ArrayList<LifecycleListener>) Util.getSnapshot(listeners))
        {
            observer.onStop();
        }
    }
}
