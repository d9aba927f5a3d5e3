package app.media.tasks;

import androidx.appcompat.app.SystemStateReceiver;

import app.ads.Ad;
import app.cache.AdCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the ad SDK's loader: it loads no ads, so pools hand out none, and it keeps the
 * native ad containers of each group and the video service's screen-off receiver.
 */
public final class AdLoader {
    private static AdLoader instance;

    public final Object cache = new AdCache();
    public final Object screenReceiver = new SystemStateReceiver(this, 1);
    public boolean lockScreenEnabled;
    private final HashMap<String, ArrayList> containers = new HashMap<>();

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /** No SDK here: a load request loads nothing. */
    public void load(String placement) {
    }

    public AdLoader getPool(String placement) {
        return this;
    }

    public AdLoader getAd(String placement) {
        return this;
    }

    public AdLoader getGroup(String group) {
        return this;
    }

    /** No ad is ever ready. */
    public Ad takeAd(String placement) {
        return null;
    }

    public Ad configure(String placement) {
        return null;
    }

    public synchronized ArrayList getContainers(String group) {
        ArrayList list = containers.get(group);
        if (list == null) {
            list = new ArrayList();
            containers.put(group, list);
        }
        return list;
    }
}
