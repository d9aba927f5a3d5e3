/*
 * Decides whether a feature is on by fetching a threshold from a URL and comparing the caller's
 * build version to it. The decision is cached in the static state field.
 */
package app.settings;

import app.compat.CompatHelper;
import app.net.FetchRequest;

import com.bumptech.glide.StaticHelpers;

public abstract class FeatureGate
{
    public static int state;
    public static final Object lock = new Object();

    public static int resolveState(int buildVersion, String endpointUrl)
    {
        // A null URL returns 1 without reading or changing state.
        if(endpointUrl == null)
            return 1;
        // state is checked outside the lock and again inside it, so only one thread fetches at a
        // time. A null result or a threshold of 0 or less leaves state at 0, so the next call
        // fetches again.
        if(state == 0)
        {
            synchronized(lock)
            {
                if(state == 0)
                {
                    CompatHelper helper = new CompatHelper(22);
                    ConfigResult result = (ConfigResult)StaticHelpers.fetch(new FetchRequest(endpointUrl, 10000, 10000, helper));
                    if(result != null)
                    {
                        int threshold = result.threshold;
                        if(threshold > 0)
                        {
                            // For example, a threshold of 120 gives state 1 for buildVersion 125
                            // and state 2 for 118.
                            if(buildVersion >= threshold)
                                state = 1;
                            else
                                state = 2;
                        }
                    }
                }
            }
        }
        return state;
    }
}
