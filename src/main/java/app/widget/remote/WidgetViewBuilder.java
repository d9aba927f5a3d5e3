/*
 * Builds the RemoteViews for home-screen music widgets, with each variant chosen by the integer
 * widgetType given at construction. That type drives lookup tables for the layout, a size name, a
 * background style, line counts and a bitmask of which views the layout holds. The bind methods
 * and applyStyle test that mask before writing any view, so a view id is written only when its bit
 * is set. Each bind method builds a fresh RemoteViews for the layout and fills in song text, play
 * mode or queue position, while applyStyle recolors a RemoteViews it is given for a dark or light
 * look.
 */
package app.widget.remote;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.concurrent.ResourceHelper;
import app.diff.DiffCounter;
import app.util.AppUtils;
import app.util.Registry;

import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;

import app.widget.ItemState;
import app.widget.WidgetBackgrounds;
import app.widget.ThemeStyle;

import sound.effect.equalizer.musicplayer.R;

public final class WidgetViewBuilder
{
    public final Context context;
    public final ThemeStyle background;
    /**
     * Key for every switch below; any value without a case falls to each switch's default, which
     * gives the queue layout and the size name "LIST".
     */
    public final int widgetType;

    public WidgetViewBuilder(Context context, int widgetType)
    {
        this.widgetType = widgetType;
        this.context = context;
        this.background = new ThemeStyle();
    }

    /**
     * Wraps action in a broadcast to WidgetClickEventReceiver, limited to this app's package by
     * setPackage. The request code is the current time cast to int, which wraps but still differs
     * for calls made in different milliseconds. PendingIntent flags come from
     * Registry.getPendingIntentFlags.
     */
    public static PendingIntent createActionIntent(Context context, String action)
    {
        Intent intent = new Intent(context, WidgetClickEventReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, Registry.getPendingIntentFlags());
    }

    /**
     * The setting and favorite views get the setting-style click background, every other view id
     * gets the plain button one, and dark picks the black drawable in both branches.
     */
    public static int getButtonBackground(int viewId, boolean dark)
    {
        if (viewId != R.id.widget_setting && viewId != R.id.widget_flipper_favorite) {
            return dark ? R.drawable.widget_click_bg_btn_black : R.drawable.widget_click_bg_btn;
        }
        return dark ? R.drawable.widget_click_bg_setting_black : R.drawable.widget_click_bg_setting;
    }

    /**
     * Builds new views from getLayoutId and fills only the parts the flag mask allows; the
     * returned RemoteViews carries only the actions set here.
     */
    public final RemoteViews bindSongInfo(Music music)
    {
        RemoteViews createRemoteViews = createRemoteViews();
        int visibleFlags = getVisibleFlags();
        // Bit 8 takes precedence: the combined text goes into widget_title and bits 2 and 4 are
        // not checked. For example, title "Song" and artist "Band" give "Song - Band", and a null
        // field shows as "null" through string concatenation.
        if (AppUtils.hasFlag(visibleFlags, 8)) {
            createRemoteViews.setTextViewText(R.id.widget_title, music.title + " - " + music.artist);
        } else {
            if (AppUtils.hasFlag(visibleFlags, 2)) {
                createRemoteViews.setTextViewText(R.id.widget_title, music.title);
            }
            if (AppUtils.hasFlag(visibleFlags, 4)) {
                createRemoteViews.setTextViewText(R.id.widget_artist, music.artist);
            }
        }
        // The favorite flipper shows child 1 when music.isPlaying() is true and child 0 otherwise.
        if (AppUtils.hasFlag(visibleFlags, 16)) {
            boolean selected = true;
            RemoteViews remoteViews = createRemoteViews;
            int viewId = R.id.widget_flipper_favorite;
            if (!music.isPlaying()) {
                selected = false;
            }
            remoteViews.setDisplayedChild(viewId, selected ? 1 : 0);
        }
        return createRemoteViews;
    }

    /**
     * Returns null when the layout has no mode buttons (bit 256 clear), so callers must handle a
     * null result.
     */
    public final RemoteViews bindPlayMode(DiffCounter diffCounter)
    {
        if (!AppUtils.hasFlag(getVisibleFlags(), 256)) {
            return null;
        }
        RemoteViews createRemoteViews = createRemoteViews();
        int iconRes = R.drawable.widget_ic_mode_order;
        // The loop icon is picked from diffCounter.end: 1 gives loop, 0 single, 3 once, and any
        // other value, such as 2, keeps the order icon.
        int loopMode = diffCounter.end;
        if (loopMode == 1) {
            iconRes = R.drawable.widget_ic_mode_loop;
        } else if (loopMode == 0) {
            iconRes = R.drawable.widget_ic_mode_single;
        } else if (loopMode == 3) {
            iconRes = R.drawable.widget_ic_mode_once;
        }
        createRemoteViews.setImageViewResource(R.id.widget_mode_loop, iconRes);
        // The shuffle icon uses diffCounter.start: 0 shows the random icon and any other value
        // shows random_off.
        createRemoteViews.setImageViewResource(R.id.widget_mode_random, diffCounter.start == 0 ? R.drawable.widget_ic_mode_random : R.drawable.widget_ic_mode_random_off);
        return createRemoteViews;
    }

    /**
     * Returns null unless bit 16384 is set; otherwise it writes a one-based "current/total" label.
     */
    public final RemoteViews bindQueueInfo(int position, int count)
    {
        if (!AppUtils.hasFlag(getVisibleFlags(), 16384)) {
            return null;
        }
        RemoteViews createRemoteViews = createRemoteViews();
        // position is zero-based and is capped at count. For example, position 4 with count 10
        // gives "5/10", position 10 with count 10 gives "10/10", and count 0 with position 0 gives
        // "0/0".
        createRemoteViews.setTextViewText(R.id.widget_queue_info, Math.min(count, position + 1) + "/" + count);
        return createRemoteViews;
    }

    /**
     * Each call makes a new object. An unlisted widgetType gets the queue layout through
     * getLayoutId's default.
     */
    public final RemoteViews createRemoteViews()
    {
        return new RemoteViews(this.context.getPackageName(), getLayoutId());
    }

    /**
     * Equality goes only by size name, which hashCode also uses, so the two stay consistent. Every
     * unlisted type shares "LIST", so builders of types 21 and 99 compare equal.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            return getSizeName().equals(((WidgetViewBuilder) obj).getSizeName());
        }
        return false;
    }

    /**
     * Maps each type to 3, 2 or 1; types 0, 2, 4, 21 and any unlisted value get 1.
     */
    public int getLineCount()
    {
        switch (this.widgetType) {
            case 1:
            case 6:
            case 7:
            case 10:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
                return 3;
            case 3:
            case 9:
            case 12:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Types 17, 18 and 20 give 2; every other type gives 1.
     */
    public int getSecondaryLineCount()
    {
        switch (this.widgetType) {
            case 17:
            case 20:
                return 2;
            case 18:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public final int hashCode()
    {
        return getSizeName().hashCode();
    }

    /**
     * Each of types 0 to 20 has its own layout; everything else, including 21, gets widget_queue.
     */
    public final int getLayoutId()
    {
        switch (this.widgetType) {
            case 0:
                return R.layout.widget_2x1_1;
            case 1:
                return R.layout.widget_2x1_2;
            case 2:
                return R.layout.widget_3x2_1;
            case 3:
                return R.layout.widget_3x2_2;
            case 4:
                return R.layout.widget_4x1_1;
            case 5:
                return R.layout.widget_4x1_2;
            case 6:
                return R.layout.widget_4x1_3;
            case 7:
                return R.layout.widget_4x1_4;
            case 8:
                return R.layout.widget_4x2_1;
            case 9:
                return R.layout.widget_4x2_2;
            case 10:
                return R.layout.widget_4x2_3;
            case 11:
                return R.layout.widget_4x2_4;
            case 12:
                return R.layout.widget_4x3_1;
            case 13:
                return R.layout.widget_4x3_2;
            case 14:
                return R.layout.widget_4x3_3;
            case 15:
                return R.layout.widget_4x3_4;
            case 16:
                return R.layout.widget_4x3_5;
            case 17:
                return R.layout.widget_4x3_6;
            case 18:
                return R.layout.widget_4x4_1;
            case 19:
                return R.layout.widget_4x4_2;
            case 20:
                return R.layout.widget_4x4_3;
            default:
                return R.layout.widget_queue;
        }
    }

    /**
     * Builds a new ThemeStyle on each call instead of returning the background field. The three
     * arguments per type are passed to ThemeStyle.ofResource as listed, and unlisted types use the
     * default row.
     */
    public final ThemeStyle getBackground()
    {
        switch (this.widgetType) {
            case 0:
            case 1:
                return ThemeStyle.ofResource(0.7f, 1, 12);
            case 2:
                return ThemeStyle.ofResource(0.7f, 1, 1);
            case 3:
                return ThemeStyle.ofResource(0.7f, 1, 13);
            case 4:
                return ThemeStyle.ofResource(0.7f, 1, 2);
            case 5:
                return ThemeStyle.ofResource(0.7f, 1, 3);
            case 6:
                return ThemeStyle.ofResource(0.7f, 1, 4);
            case 7:
                return ThemeStyle.ofResource(0.6f, 0, 0);
            case 8:
                return ThemeStyle.ofResource(0.7f, 1, 5);
            case 9:
                return ThemeStyle.ofResource(0.6f, 0, 5);
            case 10:
                return ThemeStyle.ofResource(0.7f, 1, 6);
            case 11:
                return ThemeStyle.ofResource(0.7f, 1, 7);
            case 12:
                return ThemeStyle.ofResource(0.6f, 0, 2);
            case 13:
                return ThemeStyle.ofResource(0.7f, 1, 0);
            case 14:
                return ThemeStyle.ofResource(0.7f, 1, 14);
            case 15:
                return ThemeStyle.ofResource(0.7f, 1, 3);
            case 16:
                return ThemeStyle.ofResource(0.7f, 1, 2);
            case 17:
                return ThemeStyle.ofResource(0.7f, 1, 9);
            case 18:
                return ThemeStyle.ofResource(0.7f, 1, 11);
            case 19:
                return ThemeStyle.ofResource(0.6f, 0, 4);
            case 20:
                return ThemeStyle.ofResource(0.7f, 1, 10);
            default:
                return ThemeStyle.ofResource(0.5f, 0, 8);
        }
    }

    // Colors are ARGB ints; dark selects the variant for a light background.
    public int getTextColor(int viewId, boolean dark)
    {
        // Only type 21 overrides anything, and only for the queue item divider and artist views;
        // all other views and types fall through to getDefaultTextColor.
        switch (this.widgetType) {
            case 21:
                if (viewId == R.id.widget_queue_item_divider) {
                    return dark ? 218103808 : 234881023;
                } else if (viewId == R.id.widget_queue_item_artist) {
                    return dark ? -1979711488 : -1275068417;
                } else {
                    return getDefaultTextColor(viewId, dark);
                }
            default:
                return getDefaultTextColor(viewId, dark);
        }
    }

    public final int getDefaultTextColor(int viewId, boolean dark)
    {
        // The artist and queue-info views share one secondary color pair, and every other view id,
        // including icons tinted by applyStyle, gets the primary pair.
        if (viewId != R.id.widget_artist && viewId != R.id.widget_queue_info) {
            return dark ? -570425344 : -1;
        }
        return dark ? -1979711488 : -1275068417;
    }

    // Bitmask of the views present in this widget's layout, tested with hasFlag.
    public final int getVisibleFlags()
    {
        // Bits tested in this class are 2 title, 4 artist, 8 combined title, 16 favorite, 32
        // previous, 64 next, 128 play/pause, 256 mode buttons, 512 progress flipper, 1024 setting,
        // 4096 background image, 8192 visualizer and 16384 queue info.
        switch (this.widgetType) {
            case 0:
                return 5346;
            case 1:
                return 5347;
            case 2:
                return 6134;
            case 3:
                return 5859;
            case 4:
            case 6:
                return 5625;
            case 5:
                return 5624;
            case 7:
                return 5623;
            case 8:
                return 5863;
            case 9:
                return 6135;
            case 10:
                return 6135;
            case 11:
                return 14056;
            case 12:
                return 22519;
            case 13:
                return 22246;
            case 14:
                return 22518;
            case 15:
                return 6135;
            case 16:
                return 6135;
            case 17:
                return 22247;
            case 18:
                return 6135;
            case 19:
                return 6135;
            case 20:
                return 6135;
            default:
                return 24567;
        }
    }

    /**
     * These strings are compared exactly by equals and hashCode, so they must stay as written,
     * including the capital X for types 2 and 3, or equality between builders changes.
     */
    public final String getSizeName()
    {
        switch (this.widgetType) {
            case 0:
                return "2x1_1";
            case 1:
                return "2x1_2";
            case 2:
                return "3X2_1";
            case 3:
                return "3X2_2";
            case 4:
                return "4x1_1";
            case 5:
                return "4x1_2";
            case 6:
                return "4x1_3";
            case 7:
                return "4x1_4";
            case 8:
                return "4x2_1";
            case 9:
                return "4x2_2";
            case 10:
                return "4x2_3";
            case 11:
                return "4x2_4";
            case 12:
                return "4x3_1";
            case 13:
                return "4x3_2";
            case 14:
                return "4x3_3";
            case 15:
                return "4x3_4";
            case 16:
                return "4x3_5";
            case 17:
                return "4x3_6";
            case 18:
                return "4x4_1";
            case 19:
                return "4x4_2";
            case 20:
                return "4x4_3";
            default:
                return "LIST";
        }
    }

    /**
     * Applies the background from itemState and tints each view the flag mask allows. It writes
     * into the remoteViews passed in and does not create a new one.
     */
    public final void applyStyle(RemoteViews remoteViews, ItemState itemState, boolean dark)
    {
        int visibleFlags = getVisibleFlags();
        if (AppUtils.hasFlag(visibleFlags, 4096)) {
            // The style comes from itemState.drawer, not from getBackground or this builder's
            // background field.
            ThemeStyle backgroundStyle = itemState.drawer.background;
            Bitmap bitmap = null;
            if (backgroundStyle.isText()) {
                String text = backgroundStyle.text;
                // A text background is decoded only when it is non-empty and passes SmallHelpers.fileExists. It is
                // bounded by 480 and uses RGB_565, which has no alpha channel, to keep the bitmap
                // small. If decoding fails, the previous image stays, but the alpha below is still
                // applied.
                if (!TextUtils.isEmpty(text) && SmallHelpers.fileExists(text)) {
                    bitmap = WidgetBackgrounds.decodeScaledBitmap(text, 480, Bitmap.Config.RGB_565);
                }
                // A null bitmap sets nothing, because the file was missing, empty or failed to
                // decode.
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.widget_background_image, bitmap);
                }
            } else if (backgroundStyle.resId != 0) {
                // A resource background is used only when the style is not text and resId is
                // non-zero; with neither, the image is left alone and no alpha is set.
                remoteViews.setInt(R.id.widget_background_image, "setImageResource", backgroundStyle.resId);
            }
            if (backgroundStyle.isText() || backgroundStyle.resId != 0) {
                // The alpha is scale times 255, truncated and clamped. For example, 0.7 gives
                // 178.5, which becomes 178; 1.5 gives 382, clamped to 255; a negative scale gives
                // 0.
                remoteViews.setInt(R.id.widget_background_image, "setAlpha", ResourceHelper.clampInt((int) (backgroundStyle.scale * 255.0f), 0, 255));
            }
        }
        // The title is tinted when either the combined (8) or the plain (2) title bit is set,
        // since bindSongInfo uses the same widget_title view in both cases.
        if (AppUtils.hasFlag(visibleFlags, 8) || AppUtils.hasFlag(visibleFlags, 2)) {
            remoteViews.setInt(R.id.widget_title, "setTextColor", getTextColor(R.id.widget_title, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 4)) {
            remoteViews.setInt(R.id.widget_artist, "setTextColor", getTextColor(R.id.widget_artist, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 16384)) {
            remoteViews.setInt(R.id.widget_queue_info, "setTextColor", getTextColor(R.id.widget_queue_info, dark));
        }
        // The color filter goes on the unselected child of the favorite flipper, while the click
        // background goes on the flipper itself.
        if (AppUtils.hasFlag(visibleFlags, 16)) {
            remoteViews.setInt(R.id.widget_favorite_unselected, "setColorFilter", getTextColor(R.id.widget_favorite_unselected, dark));
            remoteViews.setInt(R.id.widget_flipper_favorite, "setBackgroundResource", getButtonBackground(R.id.widget_flipper_favorite, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 32)) {
            remoteViews.setInt(R.id.widget_previous, "setColorFilter", getTextColor(R.id.widget_previous, dark));
            remoteViews.setInt(R.id.widget_previous, "setBackgroundResource", getButtonBackground(R.id.widget_previous, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 64)) {
            remoteViews.setInt(R.id.widget_next, "setColorFilter", getTextColor(R.id.widget_next, dark));
            remoteViews.setInt(R.id.widget_next, "setBackgroundResource", getButtonBackground(R.id.widget_next, dark));
        }
        // Both play and pause icons are tinted, since either can be the displayed child of the
        // flipper.
        if (AppUtils.hasFlag(visibleFlags, 128)) {
            remoteViews.setInt(R.id.widget_play, "setColorFilter", getTextColor(R.id.widget_play, dark));
            remoteViews.setInt(R.id.widget_pause, "setColorFilter", getTextColor(R.id.widget_pause, dark));
            remoteViews.setInt(R.id.widget_flipper_play_pause, "setBackgroundResource", getButtonBackground(R.id.widget_flipper_play_pause, dark));
        }
        // The shuffle and loop buttons share bit 256 with bindPlayMode, so they are styled
        // together.
        if (AppUtils.hasFlag(visibleFlags, 256)) {
            remoteViews.setInt(R.id.widget_mode_random, "setColorFilter", getTextColor(R.id.widget_mode_random, dark));
            remoteViews.setInt(R.id.widget_mode_random, "setBackgroundResource", getButtonBackground(R.id.widget_mode_random, dark));
            remoteViews.setInt(R.id.widget_mode_loop, "setColorFilter", getTextColor(R.id.widget_mode_loop, dark));
            remoteViews.setInt(R.id.widget_mode_loop, "setBackgroundResource", getButtonBackground(R.id.widget_mode_loop, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 1024)) {
            remoteViews.setInt(R.id.widget_setting, "setColorFilter", getTextColor(R.id.widget_setting, dark));
            remoteViews.setInt(R.id.widget_setting, "setBackgroundResource", getButtonBackground(R.id.widget_setting, dark));
        }
        if (AppUtils.hasFlag(visibleFlags, 512)) {
            // The progress flipper is not tinted; it switches to child 1 when dark is set and
            // child 0 otherwise.
            remoteViews.setInt(R.id.widget_progress_flipper, "setDisplayedChild", dark ? 1 : 0);
        }
        if (AppUtils.hasFlag(visibleFlags, 8192)) {
            // Only the color filter is set on the visualizer; it gets no click background.
            remoteViews.setInt(R.id.widget_visualizer, "setColorFilter", getTextColor(R.id.widget_visualizer, dark));
        }
    }
}
