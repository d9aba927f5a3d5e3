/*
 * Static helpers shared across a music player: pointing media APIs at a track, theming toolbars
 * and dialogs from the current theme provider, building share, launcher and service intents,
 * formatting set labels and counts, routing launch intents, and one-time gift and ad setup. The
 * three media-source helpers share one rule: on API 30 and up, a track that has an id but whose
 * path cannot be read is opened through its MediaStore content URI, and the plain path is used
 * otherwise or if that fails. The count formatters read the RTL flag and plural strings from the
 * shared extras binder. initApp guards its gift block with GiftManager's initialized flag and its
 * ad install with the AdManager's stored application, so a repeat call with the same application
 * skips both.
 */
package app.util2;

import app.task.TaskDispatchRunnable;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;

import app.ads.AdManager;
import app.ad.AdSetup;
import app.lifecycle.AdConfig;
import app.ad.dialog.GiftAdDialog;
import app.ad.gift.GiftAdView;
import app.ad.holder.ValueHolder;
import app.ad.init.AdInitRunnable;
import app.ad.keys.AdKeyList;
import app.ad.registry.AdRegistry;
import app.ads2.BaseInterstitialAd;
import app.ads2.MusicInterstitialAd;
import app.compat.StringUtils;
import app.concurrent.ResourceHelper;
import app.data.DataBinder;
import app.dialog.ActionClickListener2;
import app.dialog3.ListDialogBuilder;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.delete.TaskRunnable;
import app.feedback.FeedbackConfig;
import app.gift.GiftManager;
import app.gift.filter.GiftFilter;
import app.giftload.GiftLoadThread;
import promo.GiftLoader;
import app.gift.track.GiftActivityListener;
import app.permission.PermissionResult;
import app.player3.MusicUtil;
import app.progress.ProgressConfig;
import app.runnable.DeferredRunnable;
import app.text.StorageUtils;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.util3.AppHelper;
import app.image.MusicSetShortcutTarget;
import app.util4.Utils;
import app.view.ViewBinder;
import app.view.ViewWrapper;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.WelcomeActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.video.activity.VideoPlayActivity;
import data.DataHub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import sound.effect.equalizer.musicplayer.R;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class AppUtils {
    /**
     * Cleared by handleLaunchIntent after it forwards a shortcut intent; nothing in this class
     * sets it to true.
     */
    public static boolean launchedFromShortcut;
    /**
     * Reset to zero by each runInBackground call before its task is queued.
     */
    public static int cursorRetry;
    /**
     * Supplies the RTL check and the plural strings for formatTrackCount, formatSongCount and
     * formatSetSubtitle.
     */
    public static final DataBinder extras = new DataBinder();

    /**
     * The retry counter is reset even when no application is attached to the tracker yet; in that
     * case the method returns and no TaskRunnable is queued.
     */
    public static void runInBackground(int mode) {
        cursorRetry = 0;
        Application application = ActivityTracker.getInstance().getApplication();
        if (application == null) {
            return;
        }
        ResourceHelper.getIoExecutor().execute(new TaskRunnable(1, application, mode));
    }

    /**
     * Gives each field a NewlineStripWatcher that knows the field after it; the last one gets
     * null. With fields a, b, c the pairs are a→b, b→c, c→null; an empty array gives last = -1, so
     * nothing is attached.
     */
    public static void chainEditTexts(final EditText... texts) {
        int last = texts.length - 1;

        for (int index = 0; index <= last; ++index) {
            EditText text = texts[index];
            EditText next = index < last ? texts[index + 1] : null;
            text.addTextChangedListener(new NewlineStripWatcher(text, next));
        }
    }

    /**
     * The content URI is built from the external audio collection plus music.id, and any exception
     * from it falls through to the path. If the path call also fails, its IOException reaches the
     * caller.
     */
    public static void setExtractorSource(MediaExtractor extractor, Music music) throws IOException {
        if (app.util.AppUtils.isSdkAtLeast(30) && music.hasId() && !(new File(music.folderPath)).canRead()) {
            try {
                extractor.setDataSource(ActivityTracker.getInstance().getApplication(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id), null);
                return;
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
        }

        // Reached on API below 30, for tracks without an id, for readable paths, and after a
        // failed content-URI attempt.
        extractor.setDataSource(music.folderPath);
    }

    /**
     * Same fallback order as setExtractorSource, for metadata reads; this method declares no
     * checked exception.
     */
    public static void setRetrieverSource(MediaMetadataRetriever retriever, Music music) {
        if (app.util.AppUtils.isSdkAtLeast(30) && music.hasId() && !(new File(music.folderPath)).canRead()) {
            try {
                retriever.setDataSource(ActivityTracker.getInstance().getApplication(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id));
                return;
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
        }

        retriever.setDataSource(music.folderPath);
    }

    /**
     * Three cases: URI-source tracks parse folderPath as a Uri and get no path fallback;
     * unreadable tracks with an id on API 30+ try the MediaStore URI first and then the path;
     * everything else uses the path directly. IOException from the chosen call goes to the caller.
     */
    public static void setPlayerSource(MediaPlayer player, Music music) throws IOException {
        if (MusicUtil.isUriSource(music)){
            player.setDataSource(ActivityTracker.getInstance().getApplication(), Uri.parse(music.folderPath));
        }else if (app.util.AppUtils.isSdkAtLeast(30) && music.hasId() && !(new File(music.folderPath)).canRead()) {
            try {
                player.setDataSource(ActivityTracker.getInstance().getApplication(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id));
                return;
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
            player.setDataSource(music.folderPath);
        }else {
            player.setDataSource(music.folderPath);
        }

    }

    /**
     * 设置/清除保持屏幕常亮标志
     */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        Window window;
        // A missing window makes the call do nothing; otherwise the same flag value is either
        // added or cleared.
        if ((window = activity.getWindow()) != null) {
            if (keepOn) {
                window.addFlags(128);
            } else {
                window.clearFlags(128);
            }
        }

    }

    /**
     * Does nothing if either argument is null. The tab mode is forced to 1 first. Large screens or
     * orientation value 2 get width -2 with gravity 1, all other cases get width -1 with gravity
     * 0. Mode and gravity are only set again when they differ from the current value.
     */
    public static void adjustTabLayout(TabLayout layout, Configuration configuration) {
        if (layout != null && configuration != null) {
            if (layout.getTabMode() != 1) {
                layout.setTabMode(1);
            }

            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Without layout params only the tab mode is changed; width and gravity stay as they
            // are.
            if (layoutParams != null) {
                if (app.util.AppUtils.isLargeScreen(layout.getContext()) || configuration.orientation == 2) {
                    layoutParams.width = -2;
                    if (layout.getTabGravity() != 1) {
                        layout.setTabGravity(1);
                    }
                } else {
                    layoutParams.width = -1;
                    if (layout.getTabGravity() != 0) {
                        layout.setTabGravity(0);
                    }
                }

                // The params object was changed in place, and setting it back is what makes the
                // view lay itself out with the new width.
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The menu is not rebuilt now: invalidateMenu is handed to runBeforeDraw as a method
     * reference.
     */
    public static void setupToolbar(Toolbar toolbar) {
        app.util.AppUtils.runBeforeDraw(toolbar, toolbar::invalidateMenu);
    }

    /**
     * Title and subtitle colors are set right away from the theme, picked by useAltColors. The
     * rest of the styling goes to a DeferredRunnable with mode 2, passed to runBeforeDraw with the
     * same toolbar, theme and flag.
     */
    public static void applyToolbarTheme(Toolbar toolbar, BaseThemeStyle theme, boolean useAltColors) {
        toolbar.setTitleTextColor(useAltColors ? theme.getSizeEHeight() : theme.getSizeA());
        toolbar.setSubtitleTextColor(useAltColors ? com.bumptech.glide.AppFunctions.getHighlightColor(theme.isFlagE()) : theme.getSizeAWidth());
        app.util.AppUtils.runBeforeDraw(toolbar, new DeferredRunnable(toolbar, theme, useAltColors, 2));
    }

    /**
     * Two passes. First every menu icon is mutated, so later tinting does not change a drawable
     * whose state is shared elsewhere. Then the toolbar's descendants are walked breadth-first and
     * styled by their tag and type. useAltColors picks between the theme's two color sets
     * throughout, for example getSizeEHeight versus getSizeA for foreground tint.
     */
    public static void applyThemeToViews(Toolbar toolbar, BaseThemeStyle theme, boolean useAltColors) {
        Menu menu;
        if ((menu = toolbar.getMenu()) != null) {
            int size = menu.size();

            for (int index = 0; index < size; ++index) {
                MenuItem item = menu.getItem(index);
                Drawable icon;
                if ((icon = item.getIcon()) != null) {
                    Drawable mutated;
                    // mutate() may return the same instance; the icon is only set again when a new
                    // drawable came back.
                    if (icon != (mutated = icon.mutate())) {
                        item.setIcon(mutated);
                    }
                }
            }
        }

        // Breadth-first queue seeded with the toolbar itself; only ViewGroup children are added,
        // so the cast on removal holds.
        LinkedList queue = new LinkedList<>();
        queue.add(toolbar);

        while (!queue.isEmpty()) {
            ViewGroup group = (ViewGroup)queue.removeFirst();

            for (int index = 0; index < group.getChildCount(); ++index) {
                View child = group.getChildAt(index);
                Object tag = child.getTag();
                // A child tagged "ignore" is skipped together with its whole subtree, because it
                // is never queued.
                if (!"ignore".equals(tag)) {
                    if (child instanceof ViewGroup) {
                        queue.add((ViewGroup) child);
                    }

                    // Any other non-null tag hands the view to DataHelper with the tag. The fixed
                    // ImageView and TextView styling below then does not apply, although a tagged
                    // ViewGroup's children are still visited.
                    if (tag != null) {
                        DataHelper.getInstance().dispatchOrDefault(child, theme, null, tag);
                    } else if (child instanceof ImageView) {
                        child.setBackground(app.util.AppUtils.createCircleRipple(0, useAltColors ? theme.getSizeE() : theme.getSizeAOffset()));
                        ImageViewCompat.setImageTintList((ImageView)child, ColorStateList.valueOf(useAltColors ? theme.getSizeEHeight() : theme.getSizeA()));
                    } else if (child instanceof TextView) {
                        TextView textView;
                        // Clickable text views get a circle ripple when their text is empty and a
                        // rectangular one when it is not, matching icon-only versus labelled
                        // buttons.
                        if ((textView = (TextView)child).isClickable()) {
                            if (TextUtils.isEmpty(textView.getText())) {
                                child.setBackground(app.util.AppUtils.createCircleRipple(0, useAltColors ? theme.getSizeE() : theme.getSizeAOffset()));
                            } else {
                                child.setBackground(app.util.AppUtils.createRectRipple(useAltColors ? theme.getSizeE() : theme.getSizeAOffset()));
                            }
                        }

                        // Text color and compound-drawable tint are only applied to text views
                        // whose id is nonzero.
                        if (child.getId() != 0) {
                            textView.setTextColor(useAltColors ? theme.getSizeEHeight() : theme.getSizeA());
                            AppHelper.setCompoundDrawableTint(textView, ColorStateList.valueOf(useAltColors ? theme.getSizeEHeight() : theme.getSizeA()));
                        }
                    }
                }
            }
        }
    }

    /**
     * 分享音乐文件
     */
    public static void shareMusic(Context context, Music music) {
        // A null track or empty path shares nothing. Any exception, including one from
        // FileProvider, shows the share-failed toast instead.
        if (music != null && !TextUtils.isEmpty(music.folderPath)) {
            try {
                Uri uri = null;
                Intent intent;
                (intent = new Intent("android.intent.action.SEND")).setType("*/*");
                if (app.util.AppUtils.isSdkAtLeast(24)) {
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), new File(music.folderPath));
                }

                intent.putExtra("android.intent.extra.STREAM", uri == null ? Uri.fromFile(new File(music.folderPath)) : uri);
                // The app's own MainActivity is removed from the chooser so the track is not
                // offered back to this app.
                ComponentName[] excluded = new ComponentName[]{new ComponentName(context, MainActivity.class)};
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.dlg_share_music));
                chooser.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", excluded);
                context.startActivity(chooser);
            } catch (Exception e) {
                app.util.AppUtils.showLongToast(context, R.string.share_failed);
                e.printStackTrace();
            }

        }
    }

    /**
     * More than 300 items shows a toast and shares nothing; exactly 300 is allowed. Each element
     * is cast to Music and gets a Uri the same way shareMusic builds one. One failing item aborts
     * the whole share with the failure toast. Unlike the single-track share, no component is
     * excluded from the chooser.
     */
    public static void shareMusicList(Context context, ArrayList list) {
        try {
            if (app.util.AppUtils.sizeOf(list) > 300) {
                app.util.AppUtils.showLongToast(context, R.string.share_too_much_files);
            } else {
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                ArrayList uris = new ArrayList<>();
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    Music music = (Music)iterator.next();
                    Uri uri = null;
                    File file;
                    if (app.util.AppUtils.isSdkAtLeast(24)) {
                        file = new File(music.folderPath);
                        uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                    }

                    if (uri == null) {
                        file = new File(music.folderPath);
                        uri = Uri.fromFile(file);
                    }

                    uris.add(uri);
                }

                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                intent.setType("*/*");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
            }
        } catch (Exception e) {
            app.util.AppUtils.showLongToast(context, R.string.share_failed);
            e.printStackTrace();
        }

    }

    /**
     * Builds a MusicInterstitialAd request with type 6, attaches the activity and close action,
     * and asks AdManager to show it under the interstitial-features key.
     */
    public static void showInterstitialAd(Activity activity, Runnable onClose) {
        AdManager manager = AdManager.getInstance();
        BaseInterstitialAd request = new MusicInterstitialAd(6, false);
        request.activity = activity;
        request.onCloseAction = onClose;
        manager.showAd("ADMOB_INTERSTITIAL_FEATURES", request);
    }

    /**
     * Starts from the themed createDialogConfig so colors, background and layout match other
     * dialogs. The key suffix and DialogClickListener mode 0 set the dialog's identity and its
     * positive-button action.
     */
    public static void showUpdateDialog(Activity activity) {
        MaterialDialogConfig config;
        (config = createDialogConfig(activity)).title = activity.getString(R.string.update_for_resource);
        config.message = activity.getString(R.string.update_for_resource_msg);
        config.positiveText = activity.getString(R.string.update_now);
        config.negativeText = activity.getString(R.string.cancel);
        config.titleTypeface = Typeface.DEFAULT;
        config.keySuffix = "UpdateVersion";
        config.positiveListener = new DialogClickListener(activity, 0);
        ViewDialog.showMaterial(activity, config);
    }

    /**
     * Checks permission code 16 with the device helper. A permission dialog is shown when the
     * status is 1, or when it is 2 and the stored preference is true (default true). Every other
     * case loads album art into a shortcut target. For example, status 2 with the preference never
     * stored shows the dialog, while status 0 goes straight to the shortcut.
     */
    public static void createShortcut(Activity activity, MusicSet set) {
        boolean debug = Logger.inCompany;
        AppHelper helper = AppHelper.getRomHelper();
        PermissionResult result = helper.checkPermission(activity, 16);
        int status = result.status;
        if (status != 1 && (status != 2 || !Preferences.getInstance().getBoolean("preference_shortcut_permission", true))) {
            // Icon edge is a fifth of the shorter screen side; a 1080-pixel side gives a 216×216
            // center-cropped bitmap.
            int iconSize = app.util.AppUtils.getMinScreenSide(activity) / 5;
            MusicSetShortcutTarget target = new MusicSetShortcutTarget(set);
            Context applicationContext = activity.getApplicationContext();
            // The load is skipped when AppHelper reports the context as destroyed, so Glide is not
            // started on it.
            if (AppHelper.isActivityDestroyed(applicationContext)) {
                return;
            }
            Glide.with(applicationContext).asBitmap()
                    .load(AppHelper.getAlbumArtUri(set)).override(iconSize, iconSize).centerCrop()
                    .into(target);
            return;
        }
        MaterialDialogConfig config;
        (config = createDialogConfig(activity)).title = activity.getString(R.string.permission_title);
        // result.data is cast to String and filled into the message, so the helper must return a
        // string there for this status.
        config.message = activity.getString(R.string.permission_shortcut, (String) result.data);
        config.positiveText = activity.getString(R.string.permission_open);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveListener = new ActionClickListener2(helper, activity, result, 3);
        ViewDialog.showMaterial(activity, config);
    }

    /**
     * Only views whose own context is RTL get the alignment, direction and gravity values; LTR
     * views are left untouched, not reset.
     */
    public static void applyRtlLayout(TextView... views) {
        int count = views.length;

        for (int index = 0; index < count; ++index) {
            TextView view;
            if (app.util.AppUtils.isRtlLayout((view = views[index]).getContext())) {
                view.setTextAlignment(2);
                view.setTextDirection(4);
                view.setGravity(8388627);
            }
        }

    }

    /**
     * Uses the same test as isShareOrViewIntent. A qualifying intent sets the shared AdRegistry
     * config's loaded flag; this method never clears it.
     */
    public static void markIntentHandled(Intent intent) {
        if (isShareOrViewIntent(intent)) {
            AdManager.getInstance();
            AdConfig config = AdRegistry.config;
            if (!config.loaded) {
                AdManager.getInstance();
                config.loaded = true;
            }
        }

    }

    /**
     * The DataHub payload is cast to PaddingInsetsListener and marked with whether the theme is
     * dark. On a live activity, any current gift dialog is dismissed, a gift is looked up, and a
     * new dialog is stored as the current one and shown. With no gift found, the dialog gets a
     * null view.
     */
    public static void showAdOrGiftDialog(Activity activity, Runnable callback) {
        AdManager manager = AdManager.getInstance();
        DataHub options = new DataHub(5);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        boolean dark = theme instanceof DarkTheme;
        ((PaddingInsetsListener) options.payload).paddingAtStart = dark;
        options.callback = callback;
        GiftAdDialog current = GiftAdDialog.current;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            GiftAdDialog.dismissCurrent();
            GiftEntity entity = (GiftEntity) ((GiftManager) GiftManager.getInstance().delegate).findGift(new GiftFilter());
            GiftAdView giftView = entity != null ? new GiftAdView(activity, entity) : null;
            (GiftAdDialog.current = new GiftAdDialog(activity, options, giftView)).show();
            return;
        }
        // When the activity is finishing or destroyed no dialog is shown; the callback is read
        // back from options and run at once, if one was given.
        Runnable pending = (Runnable) options.callback;
        if (pending != null) {
            pending.run();
        }
    }

    public static String formatClearLabel(Context ctx, MusicSet set) {
        // Only set ids 1, -2 and -11 get a label; any other id returns an empty string.
        if (set.id == 1 || set.id == -2 || set.id == -11) {
            String label = ctx.getString(R.string.clear);
            // Chinese locales join the clear label and the name with no separator. Others use a
            // space and title-case the name: "FAVORITE" becomes "Favorite", "x" becomes "X", and
            // an empty name is added as is.
            if (app.util.AppUtils.isChineseLocale(ctx)) {
                return StorageUtils.newBuilder(label)
                        .append(set.name)
                        .toString();

            } else {
                StringBuilder builder = StorageUtils.newBuilderWithSeparator(label, " ");
                String materialName = set.name;
                int length = materialName == null ? 0 : materialName.length();
                if (length != 0) {
                    if (length == 1) {
                        materialName = materialName.toUpperCase();
                    } else {
                        materialName = materialName.substring(0, 1).toUpperCase()
                                + materialName.substring(1).toLowerCase();
                    }
                }
                return builder.append(materialName).toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Builds a list-dialog config in two stages. Fixed sizes, colors and layout are in place when
     * applyStyle(false) runs. Background, title, accent, item and divider colors, layout,
     * three-state colors, highlight color and animation are then set again from the current theme.
     * Moving applyStyle later would change which values it sees.
     */
    public static ListDialogBuilder createListDialogConfig(Context ctx) {
        ListDialogBuilder cfg = new ListDialogBuilder();
        cfg.itemGravity = -1;
        cfg.itemLayout = R.layout.common_item_list_dialog;
        cfg.uppercase = true;
        cfg.layoutRes = R.layout.common_material_list_dialog_layout;
        cfg.listAdapter = null;
        // Sizes are converted from sp, so they follow the user's font scale.
        cfg.titleSize = app.util.AppUtils.spToPx(ctx, 20.0F);
        cfg.messageSize = app.util.AppUtils.spToPx(ctx, 16.0F);
        app.util.AppUtils.spToPx(ctx, 14.0F);
        cfg.titleTypeface = Typeface.create("sans-serif-medium", 0);
        Typeface boldTypeface = Typeface.DEFAULT_BOLD;
        cfg.titleColor = -10066330;
        cfg.itemTextColor = -15032591;
        cfg.dividerVisible = true;
        app.util.AppUtils.createColorStateDrawable(437952241);
        cfg.dividerColor = -15032591;
        app.util.AppUtils.createColorStateDrawable(437952241);
        cfg.highlightColor = -15032591;
        cfg.accentColor = -16777216;
        cfg.applyStyle(false);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        cfg.background = theme.getStatusBarDrawable();
        cfg.cancelable = true;
        cfg.accentColor = theme.getSizeCHeight();
        cfg.titleColor = theme.getSizeCHeight();
        cfg.itemTextColor = theme.getColorValue();
        cfg.layoutRes = R.layout.music_material_list_dialog_layout;
        cfg.colors = app.util.AppUtils.createThreeStateColors(
                com.bumptech.glide.AppFunctions.getBorderColor(theme.isFlagC()), theme.getColorValue(), com.bumptech.glide.AppFunctions.getBorderColor(theme.isFlagC()));
        cfg.windowAnimation = R.style.CenterDialogAnim;
        cfg.highlightColor = -1;
        // The divider color follows the theme's isFlagC flag; the same pair of values is used for
        // dialog text in createDialogConfig.
        cfg.dividerColor = theme.isFlagC() ? -570425344 : -855638017;
        int pressedColor = theme.isFlagC() ? 637534208 : 872415231;
        int normalColor = theme.isFlagC() ? 218103808 : 234881023;
        app.util.AppUtils.createRoundRectRipple(1000.0F, theme.getColorValue(), 872415231);
        app.util.AppUtils.createRoundRectRipple(1000.0F, normalColor, pressedColor);
        cfg.dimAmount = 0.5F;
        // Only a BaseActivity passes its transparent-status-bar setting; other contexts keep the
        // default.
        if (ctx instanceof BaseActivity) {
            cfg.transparentStatusBar = ((BaseActivity) ctx).isTransparentStatusBar();
        }
        return cfg;
    }

    /**
     * Themed base config used by showUpdateDialog and createShortcut. Title and message share one
     * color chosen by isFlagC. The positive button's ripple uses the theme's color value over a
     * fixed pressed color; the negative button uses a flag-dependent normal and pressed pair.
     */
    public static MaterialDialogConfig createDialogConfig(Context ctx) {
        MaterialDialogConfig cfg = MaterialDialogConfig.create(ctx, false);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        cfg.background = theme.getStatusBarDrawable();
        cfg.cancelable = true;
        cfg.neutralColor = -1;
        int textColor = theme.isFlagC() ? -570425344 : -855638017;
        cfg.titleColor = textColor;
        cfg.messageColor = textColor;
        cfg.positiveColor = theme.getSizeCHeight();
        cfg.negativeColor = theme.getSizeCWidth();
        cfg.layoutRes = R.layout.music_material_dialog_layout;
        cfg.windowAnimation = R.style.CenterDialogAnim;
        int pressedColor = theme.isFlagC() ? 637534208 : 872415231;
        int normalColor = theme.isFlagC() ? 218103808 : 234881023;
        cfg.positiveBackground = app.util.AppUtils.createRoundRectRipple(1000.0F, theme.getColorValue(), 872415231);
        cfg.negativeBackground = app.util.AppUtils.createRoundRectRipple(1000.0F, normalColor, pressedColor);
        app.util.AppUtils.createRoundRectRipple(1000.0F, normalColor, pressedColor);
        cfg.dimAmount = 0.5F;
        if (ctx instanceof BaseActivity) {
            cfg.transparentStatusBar = ((BaseActivity) ctx).isTransparentStatusBar();
        }
        return cfg;
    }

    /**
     * Aims a MAIN/LAUNCHER intent at WelcomeActivity with hideEnterAd set. setFlags replaces any
     * flags rather than adding to them.
     */
    public static Intent createLauncherIntent(Context ctx) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.putExtra("hideEnterAd", true);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(ctx, WelcomeActivity.class);
        intent.setFlags(270532640);
        return intent;
    }

    /**
     * Id -1 marks the all-tracks set; other helpers here give ids -2 through -6 and -11 special
     * handling.
     */
    public static MusicSet createTracksSet(Context ctx) {
        return new MusicSet(-1, ctx.getString(R.string.tracks));
    }

    /**
     * RTL puts the plural word before the number. For 3 tracks an LTR result is "3 " followed by
     * the plural for 3.
     */
    public static String formatTrackCount(int trackCount) {
        DataBinder dataBinder = extras;
        if (dataBinder.isRtl()) {
            return dataBinder.getPluralString(R.plurals.plurals_track, trackCount) + " " + trackCount;
        }
        return String.valueOf(trackCount) + " " + dataBinder.getPluralString(R.plurals.plurals_track, trackCount);
    }

    /**
     * Id -4 gives "albums | tracks"; id -5 with a non-null artist gives "artist | tracks" in LTR
     * and "tracks | artist" in RTL; anything else gives just the track count. For example, id -4
     * with 2 albums and 10 tracks in LTR yields "2 <albums> | 10 <tracks>".
     */
    public static String formatSetSubtitle(MusicSet musicSet) {
        String trackCountStr = formatTrackCount(musicSet.musicCount);
        int setId = musicSet.id;
        DataBinder dataBinder = extras;
        if (setId == -4) {
            int albumCount = musicSet.albumCount;
            return Utils.concat(dataBinder.isRtl()
                    ? dataBinder.getPluralString(R.plurals.plurals_album, albumCount) + " " + albumCount
                    : String.valueOf(albumCount) + " " + dataBinder.getPluralString(R.plurals.plurals_album, albumCount), " | ", trackCountStr);
        }
        if (setId != -5 || musicSet.artistName == null) {
            return trackCountStr;
        }
        if (dataBinder.isRtl()) {
            return StorageUtils.newBuilderWithSeparator(trackCountStr, " | ").append(musicSet.artistName).toString();
        }
        return StringUtils.appendThree(new StringBuilder(), musicSet.artistName, " | ", trackCountStr);
    }

    /**
     * Sets with id -6 store a path as their name; only the last segment is returned, so
     * "/sdcard/Music/Rock" gives "Rock".
     */
    public static String getSetName(MusicSet musicSet) {
        return musicSet.id == -6
                ? new File(musicSet.name).getName()
                : musicSet.name;
    }

    /**
     * Only builds the config; the caller shows it. The dialog can be cancelled by back and by
     * touching outside.
     */
    public static ProgressConfig createProgressDialog(final Context ctx, String msg) {
        ProgressConfig config = ProgressConfig.create(ctx);
        config.message = msg;
        config.cancelable = true;
        config.canceledOnTouchOutside = true;
        return config;
    }

    /**
     * Id -3 marks the recently-added set.
     */
    public static MusicSet createRecentSet(final Context ctx) {
        return new MusicSet(-3, ctx.getString(R.string.recent_add));
    }

    /**
     * From API 26 the service is started as a foreground service, which must then call
     * startForeground soon after starting.
     */
    public static PendingIntent createServicePendingIntent(final Context ctx, int requestCode, final Intent intent, int flags) {
        return app.util.AppUtils.isSdkAtLeast(26) ? PendingIntent.getForegroundService(ctx, requestCode, intent, flags)
                : PendingIntent.getService(ctx, requestCode, intent, flags);
    }

    /**
     * Same ordering as formatTrackCount, using the song plurals.
     */
    public static String formatSongCount(int songCount) {
        DataBinder dataBinder = extras;
        if (dataBinder.isRtl()) {
            return dataBinder.getPluralString(R.plurals.plurals_song, songCount) + " " + songCount;
        } else {
            return String.valueOf(songCount) + " " + dataBinder.getPluralString(R.plurals.plurals_song, songCount);
        }
    }

    /**
     * An empty language gives the system-default string, read through the tracker's application,
     * which must be attached. Listed codes map to fixed native names, including the aliases he/iw
     * and no/nb. Any other language uses getDisplayLanguage in its own locale, so German yields
     * "Deutsch".
     */
    public static String getLanguageName(Locale locale) {
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return ActivityTracker.getInstance().getApplication().getResources().getString(R.string.system_default);
        }
        // Country "CN" picks one Chinese name; any other country, including an empty one, picks
        // the other.
        if ("zh".equals(locale.getLanguage())) {
            return "CN".equals(
                    locale.getCountry()) ? "\u7b80\u4f53\u4e2d\u6587"
                    : "\u7e41\u9ad4\u4e2d\u6587";
        }
        if ("pt".equals(locale.getLanguage())) {
            return "Portugu\u00eas";
        }
        if ("es".equals(locale.getLanguage())) {
            return "Espa\u00f1ol";
        }
        if ("fr".equals(locale.getLanguage())) {
            return "Fran\u00e7ais";
        }
        if ("it".equals(locale.getLanguage())) {
            return "Italiano";
        }
        if ("pl".equals(locale.getLanguage())) {
            return "Polski";
        }
        if ("fi".equals(locale.getLanguage())) {
            return "Suomi";
        }
        if ("fil".equals(locale.getLanguage())) {
            return "Filipino";
        }
        if ("he".equals(locale.getLanguage()) || "iw".equals(locale.getLanguage())) {
            return "\u05e2\u05d1\u05e8\u05d9\u05ea";
        }
        if ("hr".equals(locale.getLanguage())) {
            return "Hrvatski";
        }
        if ("hu".equals(locale.getLanguage())) {
            return "Magyar";
        }
        if ("jv".equals(locale.getLanguage())) {
            return "Basa Jawa";
        }
        if ("km".equals(locale.getLanguage())) {
            return "\u1781\u17d2\u1798\u17c2\u179a";
        }
        if ("lo".equals(locale.getLanguage())) {
            return "\u0ea5\u0eb2\u0ea7";
        }
        if ("lt".equals(locale.getLanguage())) {
            return "Lietuvi\u0173";
        }
        if ("lv".equals(locale.getLanguage())) {
            return "Latvie\u0161u";
        }
        if ("mk".equals(locale.getLanguage())) {
            return "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0441\u043a\u0438";
        }
        if ("my".equals(locale.getLanguage())) {
            return "\u1019\u103c\u1014\u103a\u1019\u102c";
        }
        if ("ne".equals(locale.getLanguage())) {
            return "\u0928\u0947\u092a\u093e\u0932\u0940";
        }
        if ("no".equals(locale.getLanguage()) || "nb".equals(locale.getLanguage())) {
            return "Norsk";
        }
        if ("pa".equals(locale.getLanguage())) {
            return "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40";
        }
        if ("ro".equals(locale.getLanguage())) {
            return "Rom\u00e2n\u0103";
        }
        if ("sk".equals(locale.getLanguage())) {
            return "Sloven\u010dina";
        }
        if ("sl".equals(locale.getLanguage())) {
            return "Sloven\u0161\u010dina";
        }
        if ("sv".equals(locale.getLanguage())) {
            return "Svenska";
        }
        if ("sw".equals(locale.getLanguage())) {
            return "Kiswahili";
        }
        if ("ur".equals(locale.getLanguage())) {
            return "\u0627\u0631\u062f\u0648";
        }
        return "vi".equals(locale.getLanguage()) ? "Ti\u1ebfng Vi\u1ec7t"
                : locale.getDisplayLanguage(locale);
    }

    /**
     * Routes an intent reaching MainActivity. A video-start intent opens VideoPlayActivity only
     * when full screen was asked for, and stops here either way. Intents with no action, MAIN, or
     * flag bit 1048576 (the same bit isShareOrViewIntent rejects) are ignored. Shortcut intents
     * are forwarded to ActivityShortcutLauncher. Share, view and music-player intents are handled
     * on the IO executor.
     */
    public static void handleLaunchIntent(final MainActivity ctx, final Intent intent, boolean newIntent) {
        if (intent != null ? intent.getBooleanExtra("VideoStartFlag", false) : false) {
            if (intent != null ? intent.getBooleanExtra("enterFullScreen", false) : false) {
                Intent intent2 = new Intent("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setClass(ctx, VideoPlayActivity.class);
                intent2.setFlags(268435488);
                ctx.startActivity(intent2);
                return;
            }
            return;
        }
        if (intent == null || intent.getAction() == null
                || "android.intent.action.MAIN".equals(intent.getAction())
                || app.util.AppUtils.hasFlag(intent.getFlags(), 1048576)) {
            boolean inCompany = Logger.inCompany;
            return;
        }
        boolean inCompany = Logger.inCompany;
        // Both extras must be present to forward the shortcut; if either is missing the intent is
        // dropped and launchedFromShortcut is left as it was.
        if ("com.prisario.music.ACTION_SHORTCUT".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("extra_type");
            String stringExtra2 = intent.getStringExtra("extra_data");
            if (stringExtra != null && stringExtra2 != null) {
                int mode = ActivityShortcutLauncher.DEFAULT_MODE;
                Intent intent4 = new Intent(ctx, ActivityShortcutLauncher.class);
                intent4.putExtra("extra_type", stringExtra);
                intent4.putExtra("extra_data", stringExtra2);
                ctx.startActivity(intent4);
                launchedFromShortcut = false;
                return;
            }
            return;
        }
        if ("android.intent.action.SEND".equals(intent.getAction())
                || "android.intent.action.VIEW".equals(intent.getAction())
                || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction())) {
            // newIntent is passed along so the DeferredRunnable (mode 1) can tell a fresh launch
            // from a repeated delivery.
            ResourceHelper.getIoExecutor().execute(new DeferredRunnable(ctx, intent, newIntent, 1));
        }
    }

    /**
     * The gift block runs once per GiftManager because initialized is set before the work. The ad
     * part builds a new AdSetup on every call, but installs it into AdManager and AdRegistry only
     * when the application context differs from the one already stored. A later call with the same
     * application builds a setup that is not installed.
     */
    public static void initApp(final Context context) {
        GiftManager giftManager = GiftManager.getInstance();
        boolean initialized = giftManager.initialized;
        Cursor cursor = null;
        if (!initialized) {
            giftManager.initialized = true;
            Context applicationContext = context.getApplicationContext();
            ((GiftManager) giftManager.delegate).context = applicationContext;
            if (applicationContext instanceof Application) {
                ActivityTracker.getInstance().attach((Application) applicationContext, null);
            }
            ((androidx.work.IntValue) giftManager.payload).value = R.drawable.vector_menu_back;
            GiftManager delegate = (GiftManager) giftManager.delegate;
            // The gift loader thread starts only if the delegate was not yet initialized and the
            // loader has not started.
            if (!delegate.initialized) {
                delegate.initialized = true;
                GiftLoader loader = (GiftLoader) delegate.payload;
                if (!loader.started) {
                    loader.setState(0);
                    new GiftLoadThread(loader, 0).start();
                }
            }
            delegate.initialized = true;
            ActivityTracker tracker = ActivityTracker.getInstance();
            GiftActivityListener listener = GiftActivityListener.INSTANCE;
            // On the main thread the listener is removed from the tracker's list before the
            // addListener below, leaving one registration if it was already there. Off the main
            // thread a TaskDispatchRunnable is posted instead and no removal happens here.
            if (!ResourceHelper.isMainThread()) {
                MultiHolder.getInstance().post(new TaskDispatchRunnable(tracker));
            } else {
                tracker.listeners.remove(listener);
            }
            ActivityTracker.getInstance().addListener(listener);
        }
        AdManager adManager = AdManager.getInstance();
        AdSetup setup = new AdSetup();
        AdConfig config = setup.config;
        boolean debugSetup = Logger.inCompany;
        config.enabled = true;
        // Type 6 is switched off in the default config; the debug settings below can turn it back
        // on.
        config.setTypeEnabled(6, false);
        config.apply();
        // Each of these mirrors into AdRegistry happens only if the setup already reports applied;
        // the full install further down copies every part regardless.
        if (setup.applied) {
            AdRegistry.applyConfig(config);
        }
        DataBinder binder = setup.binder;
        com.google.android.material.carousel.KindCallback lookup = new com.google.android.material.carousel.KindCallback(14);
        ((ValueHolder) binder.holder).value = lookup;
        if (setup.applied) {
            DataBinder registryBinder = AdRegistry.binder;
            com.google.android.material.carousel.KindCallback value = (com.google.android.material.carousel.KindCallback) ((ValueHolder) binder.holder).value;
            ((ValueHolder) registryBinder.holder).value = value;
        }
        AdKeyList keys = setup.keys;
        keys.add("ADMOB_NATIVE_BANNER");
        keys.add("ADMOB_INTERSTITIAL_FEATURES");
        keys.add("ADMOB_BANNER");
        keys.add("ADMOB_NATIVE");
        if (setup.applied) {
            AdKeyList registryKeys = AdRegistry.keys;
            ArrayList items = registryKeys.items;
            items.clear();
            items.addAll(keys.items);
        }
        FeedbackConfig feedback = setup.feedback;
        feedback.activityClass = ActivityFeedback.class;
        if (setup.applied) {
            FeedbackConfig registryFeedback = AdRegistry.feedback;
            registryFeedback.activityClass = (Class) feedback.activityClass;
        }
        AdEventHandler handler = setup.handler;
        if (setup.applied) {
            AdRegistry.applyHandler(handler);
        }
        Context applicationContext = context.getApplicationContext();
        // Reached on the first call for an application, or when the application changes. Config,
        // keys, binder value, feedback class and handler are copied into AdRegistry, and the setup
        // is marked applied.
        if (applicationContext instanceof Application && adManager.application != applicationContext) {
            adManager.application = (Application) applicationContext;
            adManager.setup = setup;
            ActivityTracker.getInstance().attach(adManager.application, null);
            ActivityTracker.getInstance().addListener(adManager.activityListener);
            AdConfig setupConfig = setup.config;
            AdRegistry.applyConfig(setupConfig);
            AdKeyList setupKeys = setup.keys;
            AdKeyList registryKeys = AdRegistry.keys;
            ArrayList items = registryKeys.items;
            items.clear();
            items.addAll(setupKeys.items);
            DataBinder setupBinder = setup.binder;
            DataBinder registryBinder = AdRegistry.binder;
            com.google.android.material.carousel.KindCallback value = (com.google.android.material.carousel.KindCallback) ((ValueHolder) setupBinder.holder).value;
            ((ValueHolder) registryBinder.holder).value = value;
            FeedbackConfig setupFeedback = setup.feedback;
            FeedbackConfig registryFeedback = AdRegistry.feedback;
            registryFeedback.activityClass = (Class) setupFeedback.activityClass;
            AdRegistry.applyHandler(setup.handler);
            setup.applied = true;
            // Debug builds read ad switches from a local settings provider.
            if (Logger.inCompany) {
                boolean loaded = false;
                try {
                    cursor = applicationContext.getContentResolver()
                            .query(Uri.parse("content://launcher.ads.settings.example/ads_setting"),
                            new String[]{"name", "value"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Rows with value 0 are skipped, 1 enables and any other nonzero value
                        // disables. Prefixes choose the target: "type:6" with 1 calls
                        // setTypeEnabled(6, true), and "label:x" with 2 disables label x. The
                        // config is applied again after each change.
                        do {
                            String name = cursor.getString(0);
                            int state = cursor.getInt(1);
                            if (state != 0) {
                                boolean enabled = state == 1;
                                if (name.startsWith("name:")) {
                                    setupConfig.setNameEnabled(name.substring(5), enabled);
                                    if (setup.applied) {
                                        AdRegistry.applyConfig(setupConfig);
                                    }
                                } else if (name.startsWith("type:")) {
                                    // A non-numeric type suffix throws NumberFormatException; the
                                    // catch stops reading the remaining rows and loaded stays
                                    // false.
                                    setupConfig.setTypeEnabled(Integer.parseInt(name.substring(5)), enabled);
                                    if (setup.applied) {
                                        AdRegistry.applyConfig(setupConfig);
                                    }
                                } else if (name.startsWith("label:")) {
                                    setupConfig.setLabelEnabled(name.substring(6), enabled);
                                    if (setup.applied) {
                                        AdRegistry.applyConfig(setupConfig);
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                        loaded = true;
                    }
                } catch (Exception e) {
                    boolean debugQuery = Logger.inCompany;
                } finally {
                    app.util.AppUtils.closeQuietly(cursor);
                }
                // Shows the toast when the query failed, returned no cursor, or had no rows.
                if (!loaded) {
                    app.util.AppUtils.showToastText(applicationContext,
                            "\u672a\u627e\u5230\u81ea\u5b9a\u4e49\u5e7f\u544a\u8bbe\u7f6e\u6587\u4ef6\uff0c\u8bf7\u786e\u4fddAppLauncher\u5df2\u7ecf\u6253\u5f00");
                }
            }
            // Refresh and the background AdInitRunnable run only after the registry holds the
            // complete setup.
            AdRegistry.refresh();
            ResourceHelper.getIoExecutor().execute(new AdInitRunnable(adManager, 1));
        }
        boolean debugDone = Logger.inCompany;
    }

    /**
     * True only for SEND, VIEW or MUSIC_PLAYER actions without flag bit 0x100000; a null intent or
     * action gives false.
     */
    public static boolean isShareOrViewIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if ((intent.getFlags() & 0x100000) != 0) {
                boolean debug = Logger.inCompany;
                return false;
            }

            if ("android.intent.action.SEND".equals(intent.getAction())
                    || "android.intent.action.VIEW".equals(intent.getAction())
                    || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null, "" and whitespace-only strings count as blank, since trim removes leading and trailing
     * characters up to space.
     */
    public static boolean isBlank(String text) {
        return text == null || "".equals(text.trim());
    }

    public static boolean isBatteryOptimizationIgnored(Context ctx) {
        PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
    }

    /**
     * Null and empty are treated as equal: (null, "") gives false, ("", "a") gives true, ("a",
     * null) gives true.
     */
    public static boolean isDifferent(String first, String second) {
        int firstLength = first == null ? 0 : first.length();
        int secondLength = second == null ? 0 : second.length();

        if (firstLength == 0) {
            return secondLength != 0;
        } else {
            return !first.equals(second);
        }
    }

    /**
     * 解析颜色字符串(#RRGGBB/0xRRGGBB)为整数
     */
    public static int parseColor(int defaultValue, String colorStr) {
        // Every input is turned into a "#" form before parsing: "0xFF0000" becomes "#FF0000" and
        // "ff0000" becomes "#ff0000". Input that Color.parseColor rejects, such as "red" becoming
        // "#red", returns defaultValue, as does null.
        if (colorStr != null) {
            String modified = colorStr;
            if (colorStr.startsWith("#")) {
            } else if (colorStr.startsWith("0x") || colorStr.startsWith("0X")) {
                modified = "#" + colorStr.substring(2);
            } else {
                modified = "#" + colorStr;
            }

            try {
                return Color.parseColor(modified);
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static boolean requestIgnoreBatteryOptimization(Activity activity) {
        // On one manufacturer its own hidden-apps settings screen is tried first with request code
        // 12; if it cannot be started, the generic chain below runs.
        if (app.util.AppUtils.isManufacturer("xiaomi")) {
            try {
                Intent intent;
                (intent = new Intent()).setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                intent.putExtra("package_name", activity.getPackageName());
                activity.startActivityForResult(intent, 12);
                return true;
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
        }
        // Three fallbacks in turn: the per-package ignore request, the optimization settings list,
        // then the app details page without a result. Returns false only when all three fail to
        // start; otherwise true.
        try {
            Intent requestIntent;
            (requestIntent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")).setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(requestIntent, 12);
        } catch (Exception e) {
            boolean debugRequest = Logger.inCompany;

            try {
                Intent settingsIntent;
                (settingsIntent = new Intent()).setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                activity.startActivityForResult(settingsIntent, 12);
            } catch (Exception settingsError) {
                boolean debugSettings = Logger.inCompany;

                try {
                    Intent detailsIntent;
                    (detailsIntent = new Intent()).setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    detailsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(detailsIntent);
                } catch (Exception detailsError) {
                    boolean debugDetails = Logger.inCompany;
                    return false;
                }
            }
        }
        return true;
    }

    public static void bindViews(View root, int... ids) {
        View[] views = new View[ids.length];
        int index;
        // With an Activity context the ids are looked up across the whole activity window, not
        // only under root. findViewById gives null for an id it cannot find.
        if (root.getContext() instanceof Activity) {
            Activity activity = (Activity)root.getContext();

            for (index = 0; index < ids.length; ++index) {
                views[index] = activity.findViewById(ids[index]);
            }
        } else {
            for (index = 0; index < ids.length; ++index) {
                views[index] = root.findViewById(ids[index]);
            }
        }

        // Only a root that is a ViewBinder receives the views, each wrapped in id order, including
        // null entries for ids that were not found.
        if (root instanceof ViewBinder) {
            ViewBinder binder = (ViewBinder)root;

            for (index = 0; index < views.length; ++index) {
                View view;
                binder.add(new ViewWrapper(view = views[index]));
            }
        }
    }
}
