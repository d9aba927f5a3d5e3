/*
 * Applies an app language chosen in preferences to contexts, activity resources, and window layout
 * direction. When no choice is stored, it falls back to the system locale captured at class load.
 * isLocaleChanged compares the stored choice with a configuration's locale, and the other methods
 * use it to decide whether to rewrite a Configuration or recreate an activity. recreateState
 * records, per object identity hash, the language_country tag last applied and a boolean flag. Its
 * recreating field records whether a recreate was started for a right-to-left locale. loadLocale
 * returns null while settingsHost is unset, so every path then follows defaultLocale.
 */
package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import app.dispatch2.PreferenceHelper;
import app.media.tasks.PlaylistBackup;
import app.scan.ScanManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.Preferences;

import java.util.Locale;

public abstract class LocaleUtil {
    // 沿用系统语言
    public static Locale defaultLocale;
    /**
     * Holds the stored choice, or null for the system locale. Most methods reload it from
     * preferences before use.
     */
    public static Locale currentLocale;
    /**
     * The first refreshActivity call only clears this flag and applies the locale, without
     * checking whether a recreate is needed.
     */
    public static boolean initialLaunch = true;
    public static final ScanManager recreateState = new ScanManager(1);
    public static PlaylistBackup settingsHost;

    static {
        // Captured once at class load. Nothing in this class reassigns it.
        defaultLocale = Locale.getDefault();
        Locale locale = Locale.ENGLISH;
    }

    public static Context wrapContext(final Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        // When nothing differs, the original context is returned untouched.
        if (isLocaleChanged(configuration)) {
            currentLocale = loadLocale();
            Locale targetLocale = currentLocale == null ? LocaleUtil.defaultLocale : currentLocale;
            // A copy is built so the context's own configuration is not modified.
            Configuration targetConfig = configuration == null ? new Configuration() : new Configuration(configuration);
            targetConfig.setLocale(targetLocale);
            // Layout direction follows the locale, so right-to-left languages flip the layout.
            targetConfig.setLayoutDirection(targetLocale);
            return context.createConfigurationContext(targetConfig);
        }
        return context;
    }

    public static Locale loadLocale() {
        Locale targetLocale = null;
        // Without settingsHost, null is returned, which callers treat as "use the system locale".
        if (settingsHost != null) {
            PreferenceHelper preferenceHelper = Preferences.getInstance();
            String lang = preferenceHelper.getString("preference_local_language", "");
            // With no stored language, the boolean preference_use_english is converted once. It is
            // cleared, and English is written to the language and country keys. Later reads then
            // take the stored-language branch.
            if (TextUtils.isEmpty(lang)) {
                if (preferenceHelper.getBoolean("preference_use_english", false)) {
                    preferenceHelper.putBoolean2("preference_use_english", false);
                    targetLocale = Locale.ENGLISH;
                    preferenceHelper.putString2("preference_local_language", targetLocale.getLanguage());
                    String country = targetLocale.getCountry();
                    preferenceHelper.putString2("preference_local_country", country);
                } else {
                    // Neither setting is present, so the system locale is used.
                    targetLocale = LocaleUtil.defaultLocale;
                }
            } else {
                String country = preferenceHelper.getString("preference_local_country", "");
                // For example, language "fr" with an empty country gives Locale("fr", "").
                targetLocale = new Locale(lang, country);
            }
        }
        return targetLocale;
    }

    /**
     * This refreshes currentLocale as a side effect. With no stored choice, only the language is
     * compared with defaultLocale, and the country is ignored. Otherwise a difference in either
     * language or country counts as a change. For example, stored fr_CA against a configuration's
     * fr_FR returns true.
     */
    public static boolean isLocaleChanged(Configuration newConfig) {
        currentLocale = loadLocale();
        if (newConfig == null || newConfig.locale == null) {
            return false;
        }

        if (currentLocale == null) {
            String resultLang = newConfig.locale.getLanguage();
            return !AppUtils.objectEquals(defaultLocale.getLanguage(), resultLang);
        }

        String resultLang = newConfig.locale.getLanguage();
        if (AppUtils.objectEquals(currentLocale.getLanguage(), resultLang)) {
            String resultCountry = newConfig.locale.getCountry();
            return !AppUtils.objectEquals(currentLocale.getCountry(), resultCountry);
        }

        return true;
    }

    /**
     * 当语言与给定配置不一致时，将应用语言应用到 Activity 的资源上
     */
    public static Configuration updateConfiguration(Activity owner, Configuration newConfig) {
        if (isLocaleChanged(newConfig)) {
            // On API 26 and above, the caller's configuration object itself is rewritten. Below
            // that, a copy is rewritten and returned.
            final boolean isSdkAtLeast = AppUtils.isSdkAtLeast(26);
            Configuration tempConfig = isSdkAtLeast ? newConfig : new Configuration(newConfig);
            boolean inCompany = Logger.inCompany;
            applyResources(owner.getResources(), tempConfig);
            return tempConfig;
        }
        return newConfig;
    }

    public static void applyActivity(final Activity closedSettingsActivity) {
        boolean inCompany = Logger.inCompany;
        // The locale is applied and recorded for the activity first, and then, after the window
        // step, for its Application.
        applyAndRecord(closedSettingsActivity, null);

        // 将当前语言的布局方向重新应用到窗口
        if (recreateState.recreating || currentLocale != null) {
            currentLocale = loadLocale();
            Locale refreshedLocale = currentLocale == null ? LocaleUtil.defaultLocale : currentLocale;
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(refreshedLocale);
            try {
                closedSettingsActivity.getWindow().getDecorView().setLayoutDirection(layoutDirection);
            } catch (Exception e) {
                boolean inCompanyOnError = Logger.inCompany;
            }
        }

        applyAndRecord(closedSettingsActivity.getApplication(), null);
    }


    /**
     * Both per-activity entries are removed, so a later object with the same identity hash does
     * not inherit them.
     */
    public static void forgetActivity(Activity activity) {
        boolean inCompany = Logger.inCompany;
        ((SparseBooleanArray) recreateState.flags).delete(System.identityHashCode(activity));
        ((SparseArray) recreateState.tags).delete(System.identityHashCode(activity));
    }


    public static void refreshActivity(Activity targetActivity) {
        boolean inCompany = Logger.inCompany;
        // Only the first call after class load takes this branch.
        if (initialLaunch) {
            initialLaunch = false;
        } else {
            currentLocale = loadLocale();
            if (currentLocale != null) {
                // The tag has the form language_country, for example "en_" for Locale.ENGLISH,
                // whose country is empty.
                String translation = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
                boolean alreadyRegistered = translation.equals(
                        ((SparseArray) recreateState.tags).get(System.identityHashCode(targetActivity), ""));
                // The activity is recreated if its resources' locale differs, or if its recorded
                // tag does not match. A missing tag reads as "", which never matches.
                if (isLocaleChanged(targetActivity.getResources().getConfiguration()) || !alreadyRegistered) {
                    if (!recreateState.recreating) {
                        int direction = TextUtils.getLayoutDirectionFromLocale(currentLocale);
                        // The flag is set from the new locale's direction only while it is still
                        // false. Once true, it is not re-evaluated here.
                        recreateState.recreating = direction == View.LAYOUT_DIRECTION_RTL;
                    }
                    targetActivity.recreate();
                    return;
                }
            } else if (isLocaleChanged(targetActivity.getResources().getConfiguration())
                    || ((SparseBooleanArray) recreateState.flags).get(System.identityHashCode(targetActivity), false)) {
                // With no stored choice, a recreate happens when the language differs from the
                // system locale or the activity's recorded flag is true.
                if (!recreateState.recreating) {
                    int layoutDirection = TextUtils.getLayoutDirectionFromLocale(LocaleUtil.defaultLocale);
                    recreateState.recreating = layoutDirection == View.LAYOUT_DIRECTION_RTL;
                }
                targetActivity.recreate();
                return;
            }
        }
        // No recreate was needed, so the locale is applied to the activity and its tag or flag is
        // recorded.
        applyAndRecord(targetActivity, null);
    }

    public static void applyResources(Resources resources, Configuration tempConfig) {
        currentLocale = loadLocale();
        Locale locale = currentLocale == null ? defaultLocale : currentLocale;

        // A null configuration means the resources' own configuration object is modified in place.
        if (tempConfig == null) {
            tempConfig = resources.getConfiguration();
        }
        tempConfig.setLocale(locale);
        tempConfig.setLayoutDirection(locale);

        resources.updateConfiguration(tempConfig, resources.getDisplayMetrics());
    }

    public static void applyAndRecord(ContextWrapper contextWrapper, Configuration contextConfig) {
        // Every caller shown passes a null contextConfig, so the wrapper's own resource
        // configuration is rewritten.
        if (isLocaleChanged(contextWrapper.getResources().getConfiguration())) {
            boolean inCompany = Logger.inCompany;
            applyResources(contextWrapper.getResources(), contextConfig);
        }
        // The state is recorded after applying. A chosen locale stores its tag, and no choice
        // stores a false flag.
        Locale loadedLocale = loadLocale();
        currentLocale = loadedLocale;
        if (loadedLocale != null) {
            ((SparseArray) recreateState.tags).put(System.identityHashCode(contextWrapper),
                    currentLocale.getLanguage() + "_" + currentLocale.getCountry());
        } else {
            boolean inCompany = Logger.inCompany;
            ((SparseBooleanArray) recreateState.flags).put(System.identityHashCode(contextWrapper), false);
        }
    }
}
