package app.util2;

import android.content.SharedPreferences;

import app.dispatch2.PreferenceHelper;

import java.util.Map;

/**
 * The music player's own settings file. On top of the generic PreferenceHelper it knows the keys of
 * the per-set sort order, the queue scope of search results and the lyric colour.
 */
public class Preferences extends PreferenceHelper {
    public static volatile Preferences instance;

    public Preferences() {
        super("music_preference");
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }

    /**
     * The song picker keeps its own sort order apart from the set's list.
     */
    public static String getSortKey(int setId, boolean inMusicSelect) {
        return "music_sort_" + setId + (inMusicSelect ? "_select" : "");
    }

    public static String getSortReverseKey(int setId, boolean inMusicSelect) {
        return "music_sort_reverse_" + setId + (inMusicSelect ? "_select" : "");
    }

    /**
     * Albums (set -5) list by track number until the user picks another order; other sets by title.
     */
    public final String getMusicSort(int setId, boolean inMusicSelect) {
        return getString(getSortKey(setId, inMusicSelect), setId == -5 ? "track" : "title");
    }

    public final boolean isSortReverse(int setId, boolean inMusicSelect) {
        return getBoolean(getSortReverseKey(setId, inMusicSelect), false);
    }

    /**
     * What a tap on a search result queues: 0 all songs, 1 the search results.
     */
    public final int getQueueScope() {
        return getInt("queue_for_searching", 0);
    }

    public final int getLyricColor() {
        return getInt("preference_lyric_color", 0xFFFFD54F);
    }

    public final void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public final void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    public final void putFloats(Map<String, Float> values) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            editor.putFloat(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
