/*
 * Keeps the app's theme settings in the "color_theme" preference file through a lazily created
 * singleton. createCustomTheme rebuilds the saved theme from stored keys, and onThemeSaved writes
 * them back. onThemeChanged notifies the player's listeners and refreshes the widget. The
 * constructor moves older preference keys to the current ones. Static helpers do three jobs: they
 * load a theme bitmap scaled to the screen with blur, they queue background loads of theme lists
 * keyed by caller, and they turn custom themes into a delimited string that loadCustomThemes
 * parses back.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.dialog4.MusicStateListener;
import app.concurrent.ResourceHelper;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.ConstraintSetListener;
import app.dispatch2.DelegatingTask;
import app.dispatch2.PreferenceHelper;
import app.video.files.WebViewFactoryAdapter;
import app.image.BlurTransformation;
import loader.ImageLoader;
import loader.ImageRequest;
import loading.LoadRequest;
import app.player3.PlayerManager;
import app.skin.ThemesVersionParser;
import app.skin.ThemesXmlLoader;
import app.util2.FileStorage;
import app.util2.StoragePaths;
import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PaddingInsetsListener;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PureColorTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeManager extends app.event.progress.ThemeManager {
    /**
     * Only getInstance assigns this.
     */
    public static ThemeManager instance;
    public final PreferenceHelper preferences;
    public final ThemeViewApplier helper;
    /**
     * There are eight rows of three colors. createCustomTheme uses presetColors[0][2] as the
     * default accent for image themes.
     */
    public static final int[][] presetColors = {{-16777216, -15592942, -12155905}, {-16304022, 855638016, -13015}, {-8513486, 855638016, -2877112}, {-6127310, 855638016, -32768}, {-16228028, -15902913, -15019671}, {-13158601, -14211289, -13015}, {-657931, -328966, -24023}, {-12961221, 1711276032, -14972203}};
    public static final int[] presetTitleColors = {-24023, -2877112, -12155905, -32768, -15019671, -14972203, -13015, -1815554, -694124, -8789256, -7579649, -12918359, -12756226, -30841, -1998605};

    public ThemeManager() {
        this.preferences = new PreferenceHelper("color_theme");
        this.helper = new ThemeViewApplier(1);
        // migrates the old JSON preference into separate keys
        if (preferences.containsKey("preference_color_theme")) {
            String savedTheme = preferences.getString("preference_color_theme", null);
            if (savedTheme != null) {
                try {
                    JSONObject json = new JSONObject(savedTheme);
                    int floatButton = json.getInt("floatButtonBackgroundColor");
                    int activityColor = json.getInt("activityBackgroundColor");
                    int titleColor = json.getInt("titleBackgroundColor");
                    preferences.putInt(floatButton, "themeColor");
                    preferences.putInt(activityColor, "activityBackgroundColor");
                    preferences.putInt(titleColor, "titleBackgroundColor");
                } catch (JSONException e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            // The old key is handed to applyMapAndRemove whether or not parsing succeeded.
            preferences.applyMapAndRemove(null, "preference_color_theme");
        }
        // activityBackgroundColor may have been written by the step above. For themeType 0 its
        // value is copied into all three gradient keys; for example, -16304022 becomes top, center
        // and bottom alike. For any other type the map stays empty, and only the old key is passed
        // on.
        if (preferences.containsKey("activityBackgroundColor")) {
            int themeType = preferences.getInt("themeType", 0);
            HashMap colors = new HashMap();
            if (themeType == 0) {
                Object backgroundColor = Integer.valueOf(preferences.getInt("activityBackgroundColor", -16304022));
                colors.put("gradient_top_color", backgroundColor);
                colors.put("gradient_center_color", backgroundColor);
                colors.put("gradient_bottom_color", backgroundColor);
            }
            preferences.applyMapAndRemove(colors, "activityBackgroundColor");
        }
    }

    /**
     * Each theme is written as url_&_color_&_blur_&_overlayColor, with "&&" between themes and
     * none after the last. For example, "/a.jpg" with color 5, blur 10 and overlay 0 gives
     * "/a.jpg_&_5_&_10_&_0". An empty list gives "". loadCustomThemes splits on these same
     * separators, so a url containing "&&" or "_&_" won't read back as one theme.
     */
    public static String serializeCustomThemes(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CustomTheme customTheme = (CustomTheme) list.get(i);
            builder.append(customTheme.url);
            builder.append("_&_");
            builder.append(customTheme.getColorValue());
            builder.append("_&_");
            builder.append(customTheme.blur);
            builder.append("_&_");
            builder.append(customTheme.overlayColor);
            if (i != list.size() - 1) {
                builder.append("&&");
            }
        }
        return builder.toString();
    }

    public static ThemeManager getInstance() {
        // The unlocked check avoids taking the lock once the instance exists. The check inside the
        // lock means only one thread constructs the manager.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the theme's picture at screen size, or smaller when blur is positive, and blurs it by
     * the same blur value. It returns null after an exception, after an interruption, or after
     * three out-of-memory failures.
     */
    public static Bitmap loadThemeBitmap(Context context, CustomTheme theme, int blur) {
        Bitmap loadedBitmap = null;
        int MAX_RETRIES = 3;
        try {
            int screenWidth = AppUtils.getScreenWidth(context);
            int screenHeight = AppUtils.getScreenHeight(context);
            // The width shrinks by blur/50 of the screen width, is kept at 80 or more, and is
            // rounded down to a multiple of 40. The height scales by the same ratio. For example,
            // a 1080x1920 screen with blur 10 gives 1080 - 216 = 864, rounded down to 840, and a
            // height of 1920 * 840/1080 = 1493. Any blur of 50 or more ends at a width of 80.
            if (blur > 0) {
                float f = screenWidth;
                int newWidth = (int) Math.max(80.0F, f - (float) (screenWidth * blur) / 50.0F);
                newWidth /= 40;
                newWidth *= 40;
                float aspectRatio = newWidth / f;
                screenHeight = (int) ((float) screenHeight * aspectRatio);
                screenWidth = newWidth;
            }
            ImageRequest request = new ImageRequest();
            request.config = Bitmap.Config.ARGB_8888;
            request.width = screenWidth;
            request.height = screenHeight;
            // Skin themes are read from assets and all others from files. An http theme reads a
            // downloaded copy named by the url's hashCode inside the Downloads directory instead
            // of the url itself.
            request.scheme = theme.getThemeType() == 2 ? "assets" : "file";
            if (theme.getThemeType() == 4) {
                int mode = FileStorage.state;
                request.path = FileStorage.resolveDir(StoragePaths.downloadPath, "Downloads") + theme.url.hashCode();
            } else {
                request.path = theme.url;
            }
            BlurTransformation blurTransformation = new BlurTransformation(0);
            // The same blur value sets the transformation radius, so blur 0 means a full-size
            // bitmap with radius 0.
            blurTransformation.radius = blur;
            request.transformation = blurTransformation;
            HashMap cache = ImageLoader.cache;
            PaddingInsetsListener requestTracker = new PaddingInsetsListener();
            int attempt = 0;
            // retries after an out-of-memory error, giving the collector time to free memory
            while (attempt < MAX_RETRIES) {
                try {
                    return ImageLoader.load(context, request, requestTracker);
                } catch (OutOfMemoryError error) {
                    boolean inCompany = Logger.inCompany;
                    try {
                        // Each retry blocks the calling thread for about a second, so three
                        // failures add roughly three seconds before null is returned.
                        System.gc();
                        Thread.sleep(1000L);
                        attempt++;
                    } catch (InterruptedException interrupted) {
                        boolean inCompanyInner = Logger.inCompany;
                        return loadedBitmap;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        // loadedBitmap is never assigned, so every path that reaches this line returns null.
        return loadedBitmap;
    }

    public static void loadThemes(Context context, int themeType, ConstraintSetListener listener) {
        // The id is per context, so a second call from the same context replaces the first load.
        // Only themeType 1 (the skin dialog) reads the local lists alone; the theme screen checks the server.
        String id = "loadThemes_" + context.hashCode();
        ThemesXmlLoader themesXmlLoader = new ThemesXmlLoader(themeType);
        ThemesVersionParser themesVersionParser = new ThemesVersionParser();
        WebViewFactoryAdapter webViewFactoryAdapter = new WebViewFactoryAdapter();
        // The config adapter is backed by its own preference file, "online_config_preference".
        webViewFactoryAdapter.delegate = new PreferenceHelper("online_config_preference");
        boolean isThemeType1 = themeType == 1;
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        if (id == null) {
            throw new IllegalArgumentException("id can not be null!");
        }
        LoadRequest loadRequest = new LoadRequest();
        loadRequest.name = id;
        loadRequest.updateDisabled = isThemeType1;
        loadRequest.loader = themesXmlLoader;
        loadRequest.parser = themesVersionParser;
        loadRequest.config = webViewFactoryAdapter;
        loadRequest.listener = listener;
        // The shared PreferenceHelper's value serves as a map from load names to their
        // dispatchers, so loads stay tracked across calls.
        HashMap map = (HashMap) preferenceHelper.value;
        // a running load with the same id is cancelled and loses its listener
        ActionDispatcher previous = (ActionDispatcher) map.get(loadRequest.name);
        if (previous != null) {
            PaddingInsetsListener paddingInsetsListener = previous.queue;
            if (!paddingInsetsListener.isEnabled()) {
                paddingInsetsListener.enable();
                previous.host.listener = null;
            }
        }
        // The new dispatcher is queued on the IO executor and then stored under the id, so the
        // next call with the same id finds it and can cancel it.
        ActionDispatcher dispatcher = new ActionDispatcher(loadRequest);
        ResourceHelper.getIoExecutor().execute(new DelegatingTask(dispatcher, 0));
        map.put(loadRequest.name, dispatcher);
    }

    @Override
    public final ViewActionListener createOverlay() {
        // Every call returns the single applier created in the constructor, not a new one.
        return helper;
    }

    @Override
    public final BaseThemeStyle createCustomTheme() {
        PreferenceHelper preferenceHelper = preferences;
        // themeType 99 gives a DarkTheme, any other non-zero type gives an image theme, and 0
        // gives a gradient PureColorTheme.
        int theme = preferenceHelper.getInt("themeType", 0);
        if (theme == 99) {
            int color = preferenceHelper.getInt("themeColor", -13015);
            // The dark theme keeps the user's stored accent, but its preset color is fixed.
            CustomTheme customTheme = new DarkTheme();
            customTheme.color = color;
            customTheme.presetColor = -13015;
            return customTheme;
        } else if (theme != 0) {
            String url = preferenceHelper.getString("themeUrl", null);
            // An image theme with a missing or empty url falls back to the default pure-color
            // theme instead. For example, themeType 3 with no themeUrl stored gives
            // createDefaultTheme().
            if (TextUtils.isEmpty(url)) {
                return createDefaultTheme();
            }
            int color = preferenceHelper.getInt("themeColor", presetColors[0][2]);
            // When no preset is stored, it falls back to the accent, so preset and color start out
            // equal.
            int presetColor = preferenceHelper.getInt("preset_theme_color", color);
            int blur = preferenceHelper.getInt("themeBlur", 0);
            int overlayColor = preferenceHelper.getInt("themeOverlayColor", 0);
            CustomTheme customTheme = new CustomTheme();
            customTheme.color = color;
            customTheme.presetColor = presetColor;
            customTheme.url = url;
            customTheme.blur = blur;
            customTheme.overlayColor = overlayColor;
            return customTheme;
        } else {
            int color = preferenceHelper.getInt("themeColor", -13015);
            int presetColor = preferenceHelper.getInt("preset_theme_color", color);
            int startColor = preferenceHelper.getInt("gradient_top_color", -16304022);
            // The center color defaults to 0, while the top and bottom colors share a default.
            int middleColor = preferenceHelper.getInt("gradient_center_color", 0);
            int endColor = preferenceHelper.getInt("gradient_bottom_color", -16304022);
            int baseColor = preferenceHelper.getInt("titleBackgroundColor", 855638016);
            PureColorTheme pureColorTheme = new PureColorTheme();
            pureColorTheme.color = color;
            pureColorTheme.presetColor = presetColor;
            pureColorTheme.startColor = startColor;
            pureColorTheme.middleColor = middleColor;
            pureColorTheme.endColor = endColor;
            pureColorTheme.baseColor = baseColor;
            return pureColorTheme;
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle baseThemeStyle) {
        // Each non-null listener in the player's list gets the new theme. Afterwards the widget is
        // refreshed with the current queue position and size.
        Iterator it = ((LinkedList) PlayerManager.getInstance().listeners).iterator();
        while (it.hasNext()) {
            MusicStateListener musicStateListener = (MusicStateListener) it.next();
            if (musicStateListener != null) {
                musicStateListener.onThemeChanged(baseThemeStyle);
            }
        }
        PlayerManager playerManager = PlayerManager.getInstance();
        int position = playerManager.getQueuePosition();
        int queueSize = playerManager.getQueueSize();
        playerManager.widgetUpdater.setPosition(position, queueSize, true);
    }

    @Override
    public final void onThemeSaved(BaseThemeStyle baseThemeStyle) {
        HashMap map = new HashMap();
        map.put("themeColor", baseThemeStyle.getColorValue());
        map.put("themeType", baseThemeStyle.getThemeType());
        map.put("preset_theme_color", baseThemeStyle.getPresetColor());
        // PureColorTheme is checked first, and any other CustomTheme subclass, such as DarkTheme,
        // falls into the second branch. Keys that belong to the other kind of theme are left as
        // they were; createCustomTheme reads only the keys its themeType selects.
        if (baseThemeStyle instanceof PureColorTheme) {
            PureColorTheme pureColorTheme = (PureColorTheme) baseThemeStyle;
            map.put("gradient_top_color", pureColorTheme.startColor);
            map.put("gradient_center_color", pureColorTheme.middleColor);
            map.put("gradient_bottom_color", pureColorTheme.endColor);
            map.put("titleBackgroundColor", baseThemeStyle.getColor());
        } else if (baseThemeStyle instanceof CustomTheme) {
            CustomTheme customTheme = (CustomTheme) baseThemeStyle;
            map.put("themeUrl", customTheme.url);
            map.put("themeBlur", customTheme.blur);
            map.put("themeOverlayColor", customTheme.overlayColor);
        }
        PreferenceHelper preferenceHelper = preferences;
        // The stored themeColor is read before putAll, so this compares the old accent with the
        // new one. When the accent changes, use_accent_color is switched off.
        if (preferenceHelper.getBoolean("use_accent_color", false) && preferenceHelper.getInt("themeColor", -13015) != baseThemeStyle.getColorValue()) {
            map.put("use_accent_color", Boolean.FALSE);
        }
        preferenceHelper.putAll(map);
    }

    /**
     * i sets both the color and the preset. With use_accent_color on, the color is replaced by the
     * stored themeColor, falling back to i, while the preset keeps i.
     */
    public final CustomTheme buildCustomTheme(int i, int blur, int overlayColor, String url) {
        CustomTheme customTheme = new CustomTheme();
        customTheme.color = i;
        customTheme.presetColor = i;
        customTheme.url = url;
        customTheme.blur = blur;
        customTheme.overlayColor = overlayColor;
        if (preferences.getBoolean("use_accent_color", false)) {
            customTheme.color = preferences.getInt("themeColor", i);
        }
        return customTheme;
    }

    @Override
    public final PureColorTheme createDefaultTheme() {
        PreferenceHelper preferenceHelper = preferences;
        // With use_accent_color on, the default theme takes the stored accent; otherwise it uses
        // the fixed default color.
        int color = preferenceHelper.getBoolean("use_accent_color", false) ? preferenceHelper.getInt("themeColor", -13015) : -13015;
        PureColorTheme pureColorTheme = new PureColorTheme();
        pureColorTheme.color = color;
        pureColorTheme.presetColor = color;
        pureColorTheme.startColor = -16304022;
        pureColorTheme.endColor = -16304022;
        pureColorTheme.baseColor = 855638016;
        return pureColorTheme;
    }

    public final ArrayList loadCustomThemes() {
        ArrayList customThemes = new ArrayList();
        String customUrlsJson = this.preferences.getString("theme_custom_urls", null);
        if (!TextUtils.isEmpty(customUrlsJson)) {
            try {
                String[] urlEntries = customUrlsJson.split("&&");
                for (String entry : urlEntries) {
                    // Only entries that start with "/" and split into exactly four parts become
                    // themes. Any other entry is skipped without notice.
                    if (!TextUtils.isEmpty(entry) && entry.startsWith("/")) {
                        String[] parts = entry.split("_&_");
                        if (parts.length == 4) {
                            String url = parts[0];
                            // A number that fails to parse jumps to the outer catch. The themes
                            // parsed before it are kept, and that entry plus every later one is
                            // lost.
                            int color = Integer.parseInt(parts[1]);
                            int blur = Integer.parseInt(parts[2]);
                            int overlayColor = Integer.parseInt(parts[3]);
                            CustomTheme theme = buildCustomTheme(color, blur, overlayColor, url);
                            customThemes.add(theme);
                        }
                    }
                }
            } catch (Exception exception) {
                new StringBuilder("loadFromCustom:").append(exception.toString());
                boolean inCompany = Logger.inCompany;
            }
        }
        return customThemes;
    }
}
