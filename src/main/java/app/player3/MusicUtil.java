package app.player3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;

import com.prisario.music.entity.Music;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.util2.Preferences;
import sound.effect.equalizer.musicplayer.R;

/**
 * Static helpers for musics: identity and validity checks, queue lookups, and the text shown for
 * times, sizes, dates and search matches. Id -1 is the empty placeholder music, id -2 a music
 * played from outside the library; a content URI in folderPath marks a music opened by URI.
 */
public final class MusicUtil {
    /** Set while a rescan runs; the library lists keep their loading state meanwhile. */
    public static Boolean rescanning;
    /** Set when an automatic scan is wanted. */
    public static Boolean enabled;
    public static Boolean flag;
    public static Boolean emptyFlag;
    public static Boolean cachedFlag;
    public static Boolean cachedState;

    private MusicUtil() {
    }

    public static void setScanning(boolean scanning) {
        rescanning = scanning;
        emptyFlag = scanning;
    }

    public static void setAutoScan(boolean autoScan) {
        enabled = autoScan;
    }

    public static boolean isContentUri(Music music) {
        return music != null && music.folderPath != null && music.folderPath.startsWith("content://");
    }

    public static boolean isUriSource(Music music) {
        return isContentUri(music);
    }

    /** A music from outside the library has no library row, so library actions don't apply to it. */
    public static boolean isUnsupported(Music music) {
        return music != null && music.id == -2;
    }

    /** Read without the storage permission: only a URI grant allows that. */
    public static boolean isAccessible(Music music) {
        return isContentUri(music);
    }

    public static boolean isPlayable(Music music) {
        return music != null && music.id != -1;
    }

    public static boolean isMusicAvailable(Music music) {
        return isPlayable(music);
    }

    public static boolean isValid(Music music) {
        return isPlayable(music);
    }

    /** A library music: neither the placeholder nor an outside music. */
    public static boolean isValidMusic(Music music) {
        return music != null && music.id != -1 && music.id != -2;
    }

    public static boolean isSameMusic(Music a, Music b) {
        if (a == b) return true;
        return a != null && b != null && a.id == b.id;
    }

    /** The same queue entry: same music and same order. */
    public static boolean isSame(Music a, Music b) {
        return isSameMusic(a, b) && (a == null || a.order == b.order);
    }

    /** The index of the entry equal in id and order, else of the first with the id, else -1. */
    public static int indexOf(List list, Music music) {
        if (list == null || music == null) return -1;
        int found = -1;
        for (int i = 0; i < list.size(); i++) {
            Music item = (Music) list.get(i);
            if (item != null && item.id == music.id) {
                if (item.order == music.order) return i;
                if (found == -1) found = i;
            }
        }
        return found;
    }

    public static int indexOfMusic(List list, Music music) {
        return indexOf(list, music);
    }

    public static ArrayList filterMusics(List musics, boolean includeHidden) {
        ArrayList result = new ArrayList();
        if (musics == null) return result;
        for (Object o : musics) {
            Music music = (Music) o;
            if (isValidMusic(music) && (includeHidden || !music.hidden)) result.add(music);
        }
        return result;
    }

    /** A random order of 0..size-1, for shuffling a list's sort column. */
    public static int[] newSortOrders(int size) {
        int[] orders = new int[size];
        for (int i = 0; i < size; i++) orders[i] = i;
        Random random = new Random();
        for (int i = size - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = orders[i];
            orders[i] = orders[j];
            orders[j] = t;
        }
        return orders;
    }

    /** MediaStore dates come in seconds; the library keeps milliseconds. */
    public static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    public static String formatTime(long millis, boolean withHours) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (withHours || h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(long millis, boolean withHours) {
        return formatTime(millis, withHours);
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String formatFileSize(Context context, long size) {
        return formatSize(context, size);
    }

    public static String formatCount(Context context, long size) {
        return formatSize(context, size);
    }

    public static String formatArtistInfo(Context context, long size) {
        return formatSize(context, size);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The text with each case-insensitive match of keyword drawn in color. */
    public static CharSequence highlightKeyword(int color, String text, String keyword) {
        if (text == null) return "";
        if (TextUtils.isEmpty(keyword)) return text;
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), 33);
        }
        return span;
    }

    public static CharSequence highlightText(int color, String text, String keyword) {
        return highlightKeyword(color, text, keyword);
    }

    public static String getQueueTip(Context context, int count) {
        return context.getString(R.string.enqueue_msg_count, count);
    }

    public static String getAddedMessage(Context context, int count) {
        return getQueueTip(context, count);
    }

    /** The forward/backward step of the player buttons, in milliseconds. */
    public static int getSeekStep() {
        return Preferences.getInstance().getInt("time_forward_backward", 15) * 1000;
    }

    public static int getForwardIcon() {
        return R.drawable.music_seek_forward;
    }

    public static int getBackwardIcon() {
        return R.drawable.music_seek_backward;
    }

    /** Opens the system image picker; the result comes back to the activity with requestCode. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromGallery(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }
}
