package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.appwall.GiftEntity;

import java.io.File;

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
}
