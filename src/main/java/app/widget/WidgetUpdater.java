/*
 * Keeps the home-screen widgets of seven styles in step with playback. The constructor builds one
 * ItemState per style, each holding a WidgetViewBuilder configured from saved preferences. The
 * shared fields (current track, queue position and offset, playing flag, progress) feed every
 * rebuild. updateWidget resolves the AppWidget IDs and pushes a full layout with click intents. It
 * then layers partial updates for song info, queue, play mode, play button, progress and album
 * art. setPosition and updateProgressBar send only partial updates, except for entries whose
 * visible flag asks for a full rebuild, and saveStyle persists a style choice and then rebuilds
 * its entry.
 */
package app.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;

import app.util2.Preferences;
import app.util3.AppHelper;
import app.util4.Utils;
import app.player3.PlayerManager;
import app.notification2.NotificationArtTarget;
import app.diff.DiffCounter;
import app.widget.remote.WidgetViewBuilder;
import app.style.ListIndexUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.model.player.widget.WidgetQueueService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import sound.effect.equalizer.musicplayer.R;

public final class WidgetUpdater {
    public final Application context;
    public final AppWidgetManager appWidgetManager;
    public final int cornerSize;
    /**
     * Holds seven ItemState entries, one per style name, found by title in findWidget; saveStyle
     * changes an entry in place rather than replacing it, so the list never grows or shrinks after
     * construction.
     */
    public final ArrayList widgets;
    /**
     * Passed to bindPlayMode on every full rebuild.
     */
    public DiffCounter callback;
    /**
     * -1 means the queue position is not known yet; updateWidget then reads it from PlayerManager
     * when a queue is shown, and hands bindQueueInfo a value clamped to 0.
     */
    public int position = -1;
    public int offset = 0;
    /**
     * Selects the play/pause flipper child during a full rebuild: 1 while playing, 0 otherwise.
     */
    public boolean playing;
    public Locale locale;
    public Music currentMusic;
    /**
     * Used only by full rebuilds; the arguments of updateProgressBar are not stored here.
     */
    public int progress;

    public WidgetUpdater(Application context, DiffCounter callback) {
        super();
        this.offset = 0;
        this.context = context;
        this.callback = callback;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        this.locale = Locale.getDefault();
        this.currentMusic = Music.createDefault();
        this.cornerSize = AppUtils.getDimensionOffset(context, R.dimen.widget_image_corner_size);
        String[] styleNames = StyleEntry.styleNames();
        ArrayList list = new ArrayList(7);
        this.widgets = list;
        // Only the first seven style names are used, so styleNames() must return at least seven or
        // this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 7; ++i) {
            list.add(this.createWidget(styleNames[i]));
        }
    }

    // Resolve the set of installed AppWidget IDs for the given widget type
    public final int[] getWidgetIds(String type) {
        ArrayList types = WidgetBackgrounds.getWidgetTypes();
        ComponentName providerName = null;

        Iterator iterator = types.iterator();
        while (iterator.hasNext()) {
            StyleEntry entry = (StyleEntry) iterator.next();
            // The first entry whose name matches wins, and the ComponentName is built from that
            // entry's type.
            if (entry.name.equals(type)) {
                providerName = new ComponentName(this.context, entry.type);
                break;
            }
        }

        // An unknown type falls back to the provider of the second entry, so it yields that
        // provider's IDs rather than none; getWidgetTypes() therefore needs at least two entries.
        if (providerName == null) {
            providerName = new ComponentName(
                    this.context,
                    ((StyleEntry) types.get(1)).type
            );
        }

        int[] appWidgetIds = this.appWidgetManager.getAppWidgetIds(providerName);
        // A null result becomes an empty array, so callers can test length without a null check.
        return appWidgetIds == null ? new int[0] : appWidgetIds;
    }

    public final void updateWidget(ItemState item) {
        int[] widgetIds = item.widgetIds;
        String title = item.title;
        // Widget IDs are resolved once per entry and then cached. Widgets placed later are picked
        // up only when widgetIds is reset to null.
        if (widgetIds == null) {
            item.widgetIds = this.getWidgetIds(title);
        }

        // Clearing visible marks the entry as fully rebuilt: setPosition and updateProgressBar
        // treat a true flag as a request to call this method again instead of sending partial
        // updates. The timestamp feeds the one-hour check in setPosition.
        item.visible = false;
        item.timestamp = SystemClock.elapsedRealtime();
        // With no placed widgets nothing is drawn, but the flag and timestamp above are still
        // reset.
        if (item.widgetIds.length != 0) {
            WidgetViewBuilder drawer = item.drawer;
            boolean verboseLog = Logger.inCompany;
            RemoteViews remoteViews = drawer.createRemoteViews();
            boolean active = item.drawer.background.isActive();
            // Type 21 also tints the queue divider with the text color chosen for the active
            // background.
            switch (drawer.widgetType) {
                case 21:
                    drawer.applyStyle(remoteViews, item, active);
                    int dividerId = R.id.widget_queue_item_divider;
                    remoteViews.setInt(dividerId, "setBackgroundColor", drawer.getTextColor(dividerId, active));
                    break;
                default:
                    drawer.applyStyle(remoteViews, item, active);
                    break;
            }

            // Each bit marks a view present in this style: 1 album image, 16 favorite, 32
            // previous, 64 next, 128 play/pause, 256 shuffle and loop, 512 progress, 1024
            // settings, 2048 queue. Only present views get intents.
            int flags = drawer.getVisibleFlags();
            // The current time cast to int keeps only its low 32 bits, giving a request code that
            // changes from one update to the next.
            int requestCode = (int) System.currentTimeMillis();
            Context builderContext = drawer.context;
            // The background image opens the launcher intent whatever the flags are.
            remoteViews.setOnClickPendingIntent(R.id.widget_background_image,
                    PendingIntent.getActivity(builderContext, requestCode,
                            app.util2.AppUtils.createLauncherIntent(builderContext), Registry.getPendingIntentFlags()));

            if (AppUtils.hasFlag(flags, 1)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_album_image,
                        PendingIntent.getActivity(builderContext, (int) System.currentTimeMillis(),
                                app.util2.AppUtils.createLauncherIntent(builderContext), Registry.getPendingIntentFlags()));
            }

            if (AppUtils.hasFlag(flags, 16)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_flipper_favorite,
                        WidgetViewBuilder.createActionIntent(builderContext, "opraton_action_change_favourite"));
            }

            if (AppUtils.hasFlag(flags, 32)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_previous,
                        WidgetViewBuilder.createActionIntent(builderContext, "music_action_previous"));
            }

            if (AppUtils.hasFlag(flags, 64)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_next,
                        WidgetViewBuilder.createActionIntent(builderContext, "music_action_next"));
            }

            if (AppUtils.hasFlag(flags, 128)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_flipper_play_pause,
                        WidgetViewBuilder.createActionIntent(builderContext, "music_action_play_pause"));
            }

            if (AppUtils.hasFlag(flags, 256)) {
                remoteViews.setOnClickPendingIntent(R.id.widget_mode_random,
                        WidgetViewBuilder.createActionIntent(builderContext, "ACTION_MODE_RANDOM"));
                remoteViews.setOnClickPendingIntent(R.id.widget_mode_loop,
                        WidgetViewBuilder.createActionIntent(builderContext, "ACTION_MODE_LOOP"));
            }

            if (AppUtils.hasFlag(flags, 1024)) {
                Intent configIntent = new Intent(builderContext, ActivityWidgetConfig.class);
                // The extra carries this entry's title, the same prefix that createWidget and
                // saveStyle use for their preference keys.
                configIntent.putExtra("KEY_WIDGET_CLASSIFY", title);
                configIntent.setFlags(268435488);
                remoteViews.setOnClickPendingIntent(R.id.widget_setting,
                        PendingIntent.getActivity(builderContext, (int) System.currentTimeMillis(), configIntent,
                                Registry.getPendingIntentFlags()));
            }

            if (AppUtils.hasFlag(flags, 2048)) {
                int[] queueIds = item.widgetIds;
                Intent queueIntent = new Intent(builderContext, WidgetQueueService.class);
                // Unique data so the adapter intent is not reused from an earlier update
                queueIntent.setData(Uri.parse(queueIntent.toUri(1) + "/" + System.currentTimeMillis()));
                // The whole ID array is passed, so one adapter intent serves every placed widget
                // of this style.
                queueIntent.putExtra("appWidgetId", queueIds);
                remoteViews.setRemoteAdapter(R.id.widget_queue, queueIntent);
                remoteViews.setEmptyView(R.id.widget_queue, R.id.widget_queue_empty);
                Intent clickIntent = new Intent(builderContext, WidgetClickEventReceiver.class);
                // Queue rows share this broadcast template; a different flag value is passed from
                // Android S up.
                remoteViews.setPendingIntentTemplate(R.id.widget_queue,
                        PendingIntent.getBroadcast(builderContext, (int) System.currentTimeMillis(), clickIntent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 167772160 : 134217728));
            }

            AppWidgetManager manager = this.appWidgetManager;
            // updateAppWidget replaces the whole layout, while the partial updates below merge
            // into it, so this call has to come first or it would wipe them.
            manager.updateAppWidget(item.widgetIds, remoteViews);
            RemoteViews queueRv = drawer.bindSongInfo(this.currentMusic);
            manager.partiallyUpdateAppWidget(item.widgetIds, queueRv);

            // A position of -1 is clamped here, so bindQueueInfo receives 0.
            queueRv = drawer.bindQueueInfo(Math.max(this.position, 0), this.offset);
            // A null result means this style has nothing of that kind to bind, so no update is
            // sent; the same pattern follows for play mode, play button and progress.
            if (queueRv != null) {
                manager.partiallyUpdateAppWidget(item.widgetIds, queueRv);
            }

            queueRv = drawer.bindPlayMode(this.callback);
            if (queueRv != null) {
                manager.partiallyUpdateAppWidget(item.widgetIds, queueRv);
            }

            int flipperIndex = this.playing ? 1 : 0;

            if (AppUtils.hasFlag(drawer.getVisibleFlags(), 128)) {
                queueRv = drawer.createRemoteViews();
                queueRv.setDisplayedChild(R.id.widget_flipper_play_pause, flipperIndex);
            } else {
                queueRv = null;
            }

            if (queueRv != null) {
                manager.partiallyUpdateAppWidget(item.widgetIds, queueRv);
            }

            RemoteViews progressRv = null;
            int progressValue = this.progress;
            // The bar's maximum is read from currentMusic's artistId field and its value from the
            // stored progress.
            int maxValue = this.currentMusic.artistId;

            if (AppUtils.hasFlag(drawer.getVisibleFlags(), 512)) {
                progressRv = drawer.createRemoteViews();
                progressRv.setProgressBar(R.id.widget_progress, maxValue, progressValue, false);
                progressRv.setProgressBar(R.id.widget_progress_black, maxValue, progressValue, false);
            }
            if (progressRv != null) {
                manager.partiallyUpdateAppWidget(item.widgetIds, progressRv);
            }

            if (AppUtils.hasFlag(drawer.getVisibleFlags(), 2048)) {
                // The fetched position is kept for later calls; the queue info bound above already
                // used the clamped value.
                if (this.position == -1) {
                    this.position = PlayerManager.getInstance().getQueuePosition();
                }

                manager.notifyAppWidgetViewDataChanged(item.widgetIds, R.id.widget_queue);
            }

            // Art is requested only when the style shows an album image and the track has an id;
            // otherwise the image set by the full layout stays.
            if (AppUtils.hasFlag(drawer.getVisibleFlags(), 1)
                    && this.currentMusic.hasId()
            ) {
                this.loadAlbumArt(item, this.currentMusic);
            }
        }
    }

    public final ItemState createWidget(String type) {
        WidgetViewBuilder builder;
        // Read persisted style name for this widget size
        String styleName = Preferences.getInstance().getString(type + "_style_name", (String) null);
        Application appContext = this.context;
        // Lookup order is the saved style name, then the saved numeric index mapped per size, then
        // a default name per size.
        if (styleName != null) {
            builder = ListIndexUtil.fromStyleName(appContext, styleName);
        } else {
            int styleIndex = Preferences.getInstance().getInt(type + "_style_index", -1);
            // Example: for "4*2", index 0 gives type 9, 1 gives 8, 2 gives 10 and any other index
            // gives 11; for "4*4", index 2 gives 20, 1 gives 19 and others give 18.
            if (styleIndex != -1) {
                if ("List".equals(type)) {
                    builder = new WidgetViewBuilder(appContext, 21);
                } else if ("4*4".equals(type)) {
                    if (styleIndex == 2) {
                        builder = new WidgetViewBuilder(appContext, 20);
                    } else if (styleIndex == 1) {
                        builder = new WidgetViewBuilder(appContext, 19);
                    } else {
                        builder = new WidgetViewBuilder(appContext, 18);
                    }
                } else if ("4*3".equals(type)) {
                    if (styleIndex == 5) {
                        builder = new WidgetViewBuilder(appContext, 17);
                    } else if (styleIndex == 4) {
                        builder = new WidgetViewBuilder(appContext, 16);
                    } else if (styleIndex == 3) {
                        builder = new WidgetViewBuilder(appContext, 15);
                    } else if (styleIndex == 2) {
                        builder = new WidgetViewBuilder(appContext, 14);
                    } else if (styleIndex == 1) {
                        builder = new WidgetViewBuilder(appContext, 13);
                    } else {
                        builder = new WidgetViewBuilder(appContext, 12);
                    }
                } else if ("4*2".equals(type)) {
                    if (styleIndex == 0) {
                        builder = new WidgetViewBuilder(appContext, 9);
                    } else if (styleIndex == 1) {
                        builder = new WidgetViewBuilder(appContext, 8);
                    } else if (styleIndex == 2) {
                        builder = new WidgetViewBuilder(appContext, 10);
                    } else {
                        builder = new WidgetViewBuilder(appContext, 11);
                    }
                } else if ("4*1".equals(type)) {
                    if (styleIndex == 3) {
                        builder = new WidgetViewBuilder(appContext, 7);
                    } else if (styleIndex == 2) {
                        builder = new WidgetViewBuilder(appContext, 6);
                    } else if (styleIndex == 1) {
                        builder = new WidgetViewBuilder(appContext, 5);
                    } else {
                        builder = new WidgetViewBuilder(appContext, 4);
                    }
                } else if ("3*2".equals(type)) {
                    if (styleIndex == 1) {
                        builder = new WidgetViewBuilder(appContext, 3);
                    } else {
                        builder = new WidgetViewBuilder(appContext, 2);
                    }
                } else if (styleIndex == 1) {
                    builder = new WidgetViewBuilder(appContext, 1);
                } else {
                    builder = new WidgetViewBuilder(appContext, 0);
                }
            } else {
                // With neither a name nor an index saved, each size falls back to a fixed style
                // name.
                String defaultStyle;
                if ("List".equals(type)) {
                    defaultStyle = "LIST";
                } else if ("4*4".equals(type)) {
                    defaultStyle = "4x4_1";
                } else if ("4*3".equals(type)) {
                    defaultStyle = "4x3_1";
                } else if ("4*2".equals(type)) {
                    defaultStyle = "4x2_2";
                } else if ("4*1".equals(type)) {
                    defaultStyle = "4x1_1";
                } else if ("3*2".equals(type)) {
                    defaultStyle = "3X2_1";
                } else {
                    defaultStyle = "2x1_1";
                }

                builder = ListIndexUtil.fromStyleName(appContext, defaultStyle);
            }
        }

        // Apply the saved background override, falling back to the style's default
        ThemeStyle theme = builder.getBackground();
        // Each preference default comes from the style's own background, so a value that was never
        // saved keeps the look of that style.
        int bgType = Preferences.getInstance().getInt(Utils.concat(type, "_bg_style"), theme.type);
        int bgIndex = Preferences.getInstance().getInt(Utils.concat(type, "_bg_res_index"), theme.index);
        float bgScale = Preferences.getInstance().getFloat(Utils.concat(type, "_bg_alpha"), theme.scale);
        // The empty default makes the custom-image branch below fail when no path was saved.
        String bgCustomPath = Preferences.getInstance().getString(type + "_bg_custom_path", "");
        // A custom background is used only when the saved type is 2, the path is non-empty, and
        // SmallHelpers.fileExists accepts it. The isEmpty check inside is then always false.
        if (bgType == 2 && bgCustomPath != null && bgCustomPath.length() > 0 && SmallHelpers.fileExists(bgCustomPath)) {
            ThemeStyle customBitmap = null;
            if (!TextUtils.isEmpty(bgCustomPath)) {
                ArrayList customBackgrounds = WidgetBackgrounds.loadCustomBackgrounds(true);
                Iterator iterator = customBackgrounds.iterator();
                while (iterator.hasNext()) {
                    CustomBackground customBackground = (CustomBackground) iterator.next();
                    if (bgCustomPath.equals(customBackground.path)) {
                        boolean dark = !customBackground.enabled;
                        // This 0.6 scale never survives, because the saved bgScale overwrites it
                        // below. Only the entry's flag for a dark picture carries over, inverted:
                        // a light picture gets dark text.
                        customBitmap = ThemeStyle.ofText(customBackground.path, 0.6F, dark);
                        break;
                    }
                }
            }

            if (customBitmap == null) {
                theme = ThemeStyle.ofText(bgCustomPath, bgScale, false);
            } else {
                customBitmap.scale = bgScale;
                theme = customBitmap;
            }
        } else if (bgType == 2) {
            if (bgCustomPath != null && bgCustomPath.length() > 0) {
                WidgetBackgrounds.removeCustomBackground(bgCustomPath);
            }
        } else {
            // Any other saved type builds a resource background from the saved type, index and
            // scale.
            theme = ThemeStyle.ofResource(bgScale, bgType, bgIndex);
        }

        // The result is copied into the builder's existing background object instead of replacing
        // it.
        builder.background.copyFrom(theme);
        ItemState state = new ItemState(type);
        state.drawer = builder;
        boolean verboseLog = Logger.inCompany;
        return state;
    }

    public final ItemState findWidget(String type) {
        Object found = null;
        // Linear search by title. With no match, requireNonNull throws NullPointerException, so
        // callers must pass one of the titles built in the constructor.
        int count = AppUtils.sizeOf(this.widgets);
        if (count != 0) {
            Iterator iterator = this.widgets.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                ItemState candidate = (ItemState) next;
                if (type.equals(candidate.title)) {
                    found = next;
                    break;
                }
            }
        }

        ItemState result = (ItemState) found;
        Objects.requireNonNull(result);
        return result;
    }

    public final void loadAlbumArt(ItemState item, Music music) {
        WidgetViewBuilder drawer = item.drawer;
        // Styles with a secondary line count of 2 load the larger artwork size; all others load
        // the thumbnail size.
        boolean isSecondaryLine2 = drawer.getSecondaryLineCount() == 2;
        int imageSize = isSecondaryLine2
                ? NotificationArtTarget.ARTWORK_SIZE
                : NotificationArtTarget.THUMB_SIZE;

        RequestBuilder request = Glide.with(this.context)
                .asBitmap()
                .load(AppHelper.getMusicUri(music))
                .dontAnimate()
                .transform(new WidgetTransformation(drawer.getLineCount(), this.cornerSize))
                .override(imageSize);

        // The target gets this.currentMusic rather than the music argument; updateWidget passes
        // that same object, so both agree there.
        CoverTarget coverTarget = new CoverTarget(item, this.currentMusic);
        request.into(coverTarget);
    }

    public final void setPosition(int position, int offset, boolean forceRefresh) {
        // Both comparisons are made before the fields are overwritten; otherwise they could never
        // detect a change.
        boolean positionChanged = this.position != position;
        boolean offsetChanged = this.offset != offset;
        this.position = position;
        this.offset = offset;

        AppWidgetManager manager = this.appWidgetManager;
        if (positionChanged || offsetChanged) {
            for (ItemState item : (ArrayList<ItemState>) this.widgets) {
                // Visible entries get a full rebuild, which resets their flag and timestamp.
                if (item.visible) {
                    this.updateWidget(item);
                    continue;
                }
                if (item.widgetIds.length > 0) {
                    // Unlike updateWidget, the position goes to bindQueueInfo unclamped.
                    RemoteViews views = item.drawer.bindQueueInfo(position, offset);
                    if (views != null) {
                        manager.partiallyUpdateAppWidget(item.widgetIds, views);
                    }
                }
            }
        }

        // Second pass, only for entries showing a queue. Entries rebuilt in the first pass now
        // have a fresh timestamp and a cleared flag, so they only get a data-changed notice.
        if (positionChanged || forceRefresh) {
            boolean verboseLog = Logger.inCompany;
            for (ItemState item : (ArrayList<ItemState>) this.widgets) {
                boolean itemLog = Logger.inCompany;
                if (AppUtils.hasFlag(item.drawer.getVisibleFlags(), 2048) && !item.visible && item.widgetIds.length > 0) {
                    // Rebuild the whole widget if it has not been refreshed for an hour
                    if (SystemClock.elapsedRealtime() - item.timestamp > 3600000L) {
                        this.updateWidget(item);
                        continue;
                    }
                    manager.notifyAppWidgetViewDataChanged(item.widgetIds, R.id.widget_queue);
                }
            }
        }
    }

    public final void saveStyle(ItemState item) {
        HashMap paramMap = new HashMap();
        String title = item.title;
        ThemeStyle background = item.drawer.background;

        // These keys mirror the ones createWidget reads, so a new WidgetUpdater restores this
        // choice.
        paramMap.put(Utils.concat(title, "_bg_style"), background.type);
        paramMap.put(title + "_bg_res_index", background.index);
        paramMap.put(title + "_bg_alpha", background.scale);
        // Only text backgrounds keep a path; any other background saves an empty string, which
        // createWidget treats as no custom image.
        paramMap.put(title + "_bg_custom_path", background.isText() ? background.text : "");

        // The saved style name is checked first by createWidget, so from here on the numeric index
        // no longer decides the style.
        paramMap.put(title + "_style_name", item.drawer.getSizeName());
        Preferences.getInstance().putAll(paramMap, Utils.concat(title, "_style_index"));
        // The registered entry with this title takes over the drawer, IDs and timestamp, and is
        // then rebuilt; findWidget throws if the title is unknown.
        ItemState existing = this.findWidget(title);
        existing.drawer = item.drawer;
        existing.widgetIds = item.widgetIds;
        existing.timestamp = item.timestamp;
        boolean verboseLog = Logger.inCompany;
        this.updateWidget(existing);
    }

    public final void updateAlbumImage(ItemState item, Music music, Bitmap bitmap) {
        // Art is applied only if it belongs to the current track, the entry is not waiting for a
        // full rebuild and widgets are placed.
        if (this.currentMusic.equals(music)
                && !item.visible
                && item.widgetIds.length > 0
        ) {
            WidgetViewBuilder drawer = item.drawer;
            int flags = drawer.getVisibleFlags();
            RemoteViews remoteViews = null;

            // Styles without an album image get no update at all.
            if (AppUtils.hasFlag(flags, 1)) {
                remoteViews = drawer.createRemoteViews();
                if (bitmap != null) {
                    remoteViews.setBitmap(
                            R.id.widget_album_image, "setImageBitmap", bitmap
                    );
                } else {
                    // A missing bitmap gets a placeholder by style. Example: type 15 gets the
                    // circle_t drawable; an unlisted type with line count 3 and secondary count 2
                    // gets the large circle; line count 2 gets the corner image.
                    int placeholder;
                    switch (drawer.widgetType) {
                        case 1:
                        case 10:
                            placeholder = R.drawable.widget_preview_album_circle;
                            break;
                        case 7:
                        case 15:
                        case 19:
                            placeholder = R.drawable.widget_default_album_circle_t;
                            break;
                        default:
                            int lineCount = drawer.getLineCount();
                            if (lineCount == 3) {
                                boolean large = drawer.getSecondaryLineCount() == 2;
                                placeholder = large
                                        ? R.drawable.widget_default_album_circle_large
                                        : R.drawable.widget_default_album_circle;
                            } else {
                                placeholder = lineCount == 2
                                        ? R.drawable.widget_default_album_corner
                                        : R.drawable.widget_default_album;
                            }
                            break;
                    }
                    remoteViews.setInt(
                            R.id.widget_album_image, "setImageResource", placeholder
                    );
                }
            }

            if (remoteViews != null) {
                appWidgetManager.partiallyUpdateAppWidget(item.widgetIds, remoteViews);
            }
        }
    }

    /**
     * Visible entries get a full rebuild, which draws the bar from the stored progress field and
     * currentMusic rather than from these arguments.
     */
    public final void updateProgressBar(int progress, int max) {
        for (ItemState item : (ArrayList<ItemState>) this.widgets) {
            if (item.visible) {
                this.updateWidget(item);
                continue;
            }
            if (item.widgetIds.length > 0) {
                WidgetViewBuilder drawer = item.drawer;
                RemoteViews views;
                // Styles without flag 512 have no progress bar and get no update.
                if (AppUtils.hasFlag(drawer.getVisibleFlags(), 512)) {
                    views = drawer.createRemoteViews();
                    // Both progress bar views are set to the same values.
                    views.setProgressBar(R.id.widget_progress, max, progress, false);
                    views.setProgressBar(R.id.widget_progress_black, max, progress, false);
                } else {
                    views = null;
                }

                if (views != null) {
                    this.appWidgetManager.partiallyUpdateAppWidget(item.widgetIds, views);
                }
            }
        }
    }
}
