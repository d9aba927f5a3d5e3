package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.appwall.GiftEntity;

import config.GiftConfig;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the gift wall keeps a downloaded image (a file named by the url's MD5 in the app's cache
 * folder), whether a gift's images are there, and whether a gift's app is installed.
 */
public final class CacheKeyGenerator {

    private CacheKeyGenerator() {
    }

    /** The cache file of a gift image url; null for a null url. */
    public static String getCachePath(String url) {
        if (url == null) {
            return null;
        }
        File dir = new File(ActivityTracker.getInstance().getApplication().getCacheDir(), "appwall");
        return new File(dir, AppUtils.md5Hex(url)).getAbsolutePath();
    }

    /** The key an image is loaded by: its cache file, which exists once it was downloaded. */
    public static String keyFor(String url) {
        return getCachePath(url);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The gift's icon, and its poster when it has one, are cached. */
    public static boolean isCached(GiftEntity gift) {
        return AppUtils.isFileExists(getCachePath(gift.icon))
                && (gift.poster == null || AppUtils.isFileExists(getCachePath(gift.poster)));
    }

    /** A gift can be shown when its app is not installed yet and its images are cached. */
    public static boolean isValid(GiftEntity gift) {
        return !isAppInstalled(ActivityTracker.getInstance().getApplication(), gift.packageName) && isCached(gift);
    }

    /**
     * The gift wall settings in the app's asset of that name (pop.properties, pop_game.properties);
     * a missing asset or key leaves the value empty. Images come from the second (CDN) server.
     */
    public static GiftConfig loadProperties(Context context, String assetName) {
        Properties properties = new Properties();
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetName);
            properties.load(stream);
        } catch (Exception e) {
            // no such asset: every value stays empty
        } finally {
            AppUtils.closeStream(stream);
        }
        GiftConfig config = new GiftConfig();
        config.BASE_URL = properties.getProperty("BASE_URL", "");
        config.SECOND_BASE_URL = properties.getProperty("SECOND_BASE_URL", "");
        config.THIRD_BASE_URL = properties.getProperty("THIRD_BASE_URL", "");
        config.LIST_FILE_NAME = properties.getProperty("LIST_FILE_NAME", "");
        config.SECOND_FILE_NAME = properties.getProperty("SECOND_FILE_NAME", "");
        config.THIRD_FILE_NAME = properties.getProperty("THIRD_FILE_NAME", "");
        config.CAMPAIGN_SOURCE = properties.getProperty("CAMPAIGN_SOURCE", "");
        config.CAMPAIGN_MEDIUM = properties.getProperty("CAMPAIGN_MEDIUM", "");
        config.defaultImageBaseUrl = config.SECOND_BASE_URL;
        return config;
    }

    /** The badges of a gift's row: new (never clicked) and hot (recommended). */
    public static boolean[] getBadges(GiftEntity gift) {
        return new boolean[]{gift.clicked == 0, gift.recommended};
    }
}
