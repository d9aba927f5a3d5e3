package app.ad;

import app.ad.keys.AdKeyList;
import app.data.DataBinder;
import app.feedback.FeedbackConfig;
import app.lifecycle.AdConfig;
import app.util2.AdEventHandler;

/**
 * The ad settings the app builds at start: switches, value lookup, placement keys, feedback
 * screen and event handler. Once applied, each change is mirrored into the registry at once.
 */
public final class AdSetup {
    public final AdConfig config = new AdConfig(1);
    public final DataBinder binder = new DataBinder();
    public final AdKeyList keys = new AdKeyList();
    public final FeedbackConfig feedback = new FeedbackConfig();
    public final AdEventHandler handler = new AdEventHandler();
    public boolean applied;
}
