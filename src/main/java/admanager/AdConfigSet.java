package admanager;

import app.lifecycle.AdConfig;
import app.util2.AppDialogHelper;

/**
 * The ad settings in force, as the ad test screen compares them with its defaults: the ad
 * switches and counts (adConfig) and the rate prompt's ad settings (rateAdConfig).
 */
public final class AdConfigSet {
    public final AdConfig adConfig;
    public final AppDialogHelper rateAdConfig;

    public AdConfigSet(AdConfig adConfig, AppDialogHelper rateAdConfig) {
        this.adConfig = adConfig;
        this.rateAdConfig = rateAdConfig;
    }
}
