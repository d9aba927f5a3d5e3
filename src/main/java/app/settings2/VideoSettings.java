/*
 * Lazily creates one shared wrapper around the videoplayer_preference store, which migrates legacy
 * keys when first constructed. It then exposes typed getters and setters, each getter with its own
 * default.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.ActivityTracker;

import app.util4.Utils;

public final class VideoSettings {
    /**
     * Legacy keys deleted by the constructor; key_video_sort is removed without being copied
     * anywhere.
     */
    public static final String[] KEYS;

    public static VideoSettings instance;
    public final SharedPreferences prefs;

    static {
        KEYS = new String[] { "key_safe_password_num", "key_lock_style_value",
                "key_video_sort" };
    }

    public VideoSettings() {
        final Context context = ActivityTracker.getInstance().getApplication();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("videoplayer_preference", 0);

        // The old password string is copied to key_hide_password before removal; a null stored
        // value is not copied.
        if (prefs.contains("key_safe_password_num")) {
            final String oldValue = prefs.getString("key_safe_password_num", null);
            if (oldValue != null) {
                prefs.edit().putString("key_hide_password", oldValue).apply();
            }
        }
        if (prefs.contains("key_lock_style_value")) {
            // The old value is copied to the key spelled key_lock_sytle.
            Utils.putIntPref(prefs, "key_lock_sytle", prefs.getInt("key_lock_style_value", 0));
        }

        // Drop the legacy keys that have been migrated or are no longer used
        final SharedPreferences.Editor editor = prefs.edit();
        // All removals share one editor, and apply is only called when at least one key was
        // present.
        boolean removed = false;
        for (final String key: KEYS) {
            if (prefs.contains(key)) {
                editor.remove(key);
                removed = true;
            }
        }
        if (removed) {
            editor.apply();
        }

    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each constructing one.
     */
    public static VideoSettings getInstance() {
        if (instance == null) {
            synchronized (VideoSettings.class) {
                if (instance == null) {
                    instance = new VideoSettings();
                }
            }
        }
        return instance;
    }

    public int getResumePlayVideo() {
        // Defaults to 2 when never set.
        return prefs.getInt("setting_resume_play_video", 2);
    }

    public boolean isResumeStatusOpen() {
        return prefs.getBoolean("setting_resume_status_open", true);
    }

    public int getScreenOrientation() {
        return prefs.getInt("setting_screen_orientation", 0);
    }

    public void setScreenOrientation(int orientation) {
        Utils.putIntPref(prefs, "setting_screen_orientation", orientation);
    }

    public void setBackgroundPlay(int backgroundPlay) {
        Utils.putIntPref(prefs, "setting_background_play", backgroundPlay);
    }

    public boolean isMarkLastMedia() {
        return prefs.getBoolean("video_setting_mark_last_media", false);
    }

    public boolean isRememberSubtitle() {
        return prefs.getBoolean("video_setting_remember_subtitle_setting", true);
    }

    public boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enable", true);
    }

}
