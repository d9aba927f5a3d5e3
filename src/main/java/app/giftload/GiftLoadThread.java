package app.giftload;

import android.app.Application;
import android.content.SharedPreferences;

import app.net.FetchRequest;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util3.AppHelper;

import config.GiftConfig;

import promo.GiftLoader;

import standin.Hosts;

/**
 * Loads the gift list off the main thread: the list file named by the gift wall's pop.properties, kept in the
 * preferences so that a failed load shows the last list; the gifts are applied on the main thread. mode tells the
 * kind of load (0 at the app's start, 2 from an empty gift page).
 */
public class GiftLoadThread extends Thread {
    private final GiftLoader loader;
    private final int mode;

    public GiftLoadThread(GiftLoader loader, int mode) {
        this.loader = loader;
        this.mode = mode;
    }

    @Override
    public void run() {
        loader.started = true;
        Application application = ActivityTracker.getInstance().getApplication();
        GiftConfig config = (GiftConfig) AppHelper.buildPopConfig().requestUrl;
        SharedPreferences preferences = application.getSharedPreferences("appwall_preference", 0);
        String xml = config.BASE_URL.isEmpty() ? null : (String) com.bumptech.glide.StaticHelpers.fetch(new FetchRequest(
                Hosts.url(config.BASE_URL + config.LIST_FILE_NAME), 10000, 10000, AppUtils::readStreamText));
        if (xml != null) {
            preferences.edit().putString("preference_appwall_data", xml).apply();
        } else {
            xml = preferences.getString("preference_appwall_data", null);
        }
        if (xml != null) {
            String list = xml;
            MultiHolder.getInstance().post(() -> com.bumptech.glide.CommonHelpers.applyGiftFeed(config, preferences, list, "appwall"));
        }
        loader.setState(0);
    }
}
