package app.slot;

import com.prisario.adv.request.RequestBuilder;

import app.ads.Ad;
import app.media.tasks.AdLoader;

/**
 * One place where a full-screen ad may show (enter, exit, music, features): whether it may show
 * now, and what it does with a loaded ad or with none.
 */
public abstract class AdSlot {
    public final int count;
    public final boolean singleOnly;
    public Object adKey;
    public boolean adShown;

    public AdSlot(int count, boolean singleOnly) {
        this.count = count;
        this.singleOnly = singleOnly;
    }

    public boolean canShow(String previousPlatform) {
        return RequestBuilder.isAdAllowed(-1, previousPlatform, (String) adKey);
    }

    /** Called when the app comes to the front with the ad loader. */
    public void onAppOpen(AdLoader loader, String activeAdPlatform) {
    }

    /** Shows the ad, or (ad null) goes on without one. */
    public abstract void show(Ad ad, boolean cache);

    public void onAdChanged(boolean success) {
    }

    public void reset() {
    }
}
