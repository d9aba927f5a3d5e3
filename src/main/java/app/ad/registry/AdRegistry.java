package app.ad.registry;

import app.ad.keys.AdKeyList;
import app.data.DataBinder;
import app.feedback.FeedbackConfig;
import app.lifecycle.AdConfig;
import app.util2.AdEventHandler;

/**
 * The ad settings in force for the whole app; the switches are the ones the ad flows read
 * (app.classify.AdManager.settings).
 */
public final class AdRegistry {
    public static final AdConfig config = app.classify.AdManager.settings;
    public static final DataBinder binder = new DataBinder();
    public static final AdKeyList keys = new AdKeyList();
    public static final FeedbackConfig feedback = new FeedbackConfig();
    public static AdEventHandler handler;

    public static void applyConfig(AdConfig adConfig) {
        app.classify.AdManager.copyConfig(adConfig);
    }

    public static void applyHandler(AdEventHandler eventHandler) {
        handler = eventHandler;
    }

    /** Makes the switches just copied in take effect. */
    public static void refresh() {
        config.apply();
    }
}
