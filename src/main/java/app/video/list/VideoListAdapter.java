/*
 * Drives eight different RecyclerView lists from one adapter class, choosing the list kind by the
 * mode fixed at construction: 0 for video folders, then page effects, shuffle settings, themes,
 * lyric files, languages, scan folders, and a bottom grid menu for any other value. The untyped
 * fields owner, source and data change meaning with mode, and each branch casts them to what it
 * expects. getItemCount, onCreateViewHolder and onBindViewHolder each switch on mode, so a new
 * mode needs a matching branch in all three. In mode 0 the fragment's listState maps adapter
 * positions to folder indices around ad rows, and an optional last-played header takes position 0.
 */
package app.video.list;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import artwork.MediaItemArtwork;
import artwork.MusicSetArtwork;
import app.callback.ClipDataBuilderApi31;
import app.dialog.ColorItemHolder;
import app.dialog.EffectItem;
import app.dialog.PageEffectDialog;
import app.dialog.ShuffleSettingDialog;
import app.dialog.ShuffleSettingItem;
import app.dialog.ShuffleSettingViewHolder;
import app.dialog.ThemeItemHolder;
import app.dialog.ThemeSelectDialog;
import app.dialog4.BottomGridDialog;
import app.dialog4.IntPair;
import app.dialog4.MenuViewHolder;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.lyric.LanguageItemHolder;
import app.lyric.LrcItemHolder;
import app.lyric.ScanSettingViewHolder;
import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;
import app.media.tasks.PlaybackManager;
import app.settings2.VideoSettings;
import app.theme.CustomTheme;
import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;

import app.util2.NativeAdViewHolder;
import app.util3.AppHelper;
import app.util4.Utils;
import app.video.util.VideoUtil;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivitySelectLanguage;
import com.prisario.music.activity.ScanSettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sound.effect.equalizer.musicplayer.R;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final, so one adapter instance never changes list kind; values 0 to 6 have their own
     * branches and every other value falls through to the grid menu.
     */
    public final int mode;
    /**
     * The LayoutInflater for most modes; the language constructor stores an empty ArrayList of
     * Locale here instead, which mode 5 counts and binds from. The adapter itself never adds to
     * that list.
     */
    public final Object source;
    /**
     * The item list for every mode except 5, where it holds the ActivitySelectLanguage used as the
     * inflation context. It is public and mutable so the host can replace it.
     */
    public Object data;

    /**
     * The host screen, cast per mode to the fragment, dialog or activity the holders call back
     * into. The language constructor leaves it null.
     */
    public Object owner;

    /**
     * This constructor leaves data null. Modes 3 and 4 report 0 items for null data, but modes 1
     * and 2 call size() directly and would throw, so data must be assigned before the list is laid
     * out.
     */
    public VideoListAdapter(Object object, LayoutInflater layoutInflater, int param) {
        super();
        this.mode = param;
        this.owner = object;
        this.source = layoutInflater;
    }

    @Override
    public final int getItemCount() {
        int param = this.mode;
        int callResult = 0;
        switch (param) {
            case 0:
                // listState turns the folder count into the adapter row count; the same listState
                // later flags ad positions and maps rows back to folder indices, so all three
                // calls must agree.
                int folderListSize = AppUtils.sizeOf((List<?>) this.data);
                VideoFolderFragment videoFolderFragment = (VideoFolderFragment) this.owner;
                return videoFolderFragment.listState.getAdapterIndex(folderListSize);
            case 1:
                callResult = ((ArrayList<?>) this.data).size();
                return callResult;
            case 2:
                callResult = ((List<?>) this.data).size();
                return callResult;
            case 3:
                // Null data is allowed here and counts as an empty list.
                ArrayList<?> arrayList2 = (ArrayList<?>) this.data;
                if (arrayList2 != null) {
                    callResult = arrayList2.size();
                }
                return callResult;
            case 4:
                List<?> entryList = (List<?>) this.data;
                if (entryList != null) {
                    callResult = entryList.size();
                }
                return callResult;
            case 5:
                // Mode 5 counts source, not data, because data holds the activity.
                ArrayList<Locale> arrayList1 = (ArrayList<Locale>) this.source;
                return AppUtils.sizeOf(arrayList1);
            case 6:
                List<FileEntry> fileEntries = (List<FileEntry>) this.data;
                return AppUtils.sizeOf(fileEntries);
            default:
                return AppUtils.sizeOf((List<IntPair>) this.data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only mode 0 has several row types; every other mode returns the default type from super.
        switch (this.mode) {
            case 0:
                VideoFolderFragment videoFolderFragment = (VideoFolderFragment) this.owner;
                // The header test runs first, so position 0 shows the last-played row whenever
                // lastPlayedItem is set, even if listState would flag it as an ad. Types 1, 2 and
                // 5000 are the ones onCreateViewHolder recognises.
                if(videoFolderFragment.lastPlayedItem != null && position == 0) {
                    return 1;
                } else {
                    return videoFolderFragment.listState.isAdPosition(position) ? 5000 : 2;
                }
        }
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (this.mode) {
            case 0:
                RecyclerView.ViewHolder folderViewHolder = null;
                VideoFolderFragment videoFolderFragment = (VideoFolderFragment) this.owner;
                // Ad rows get their container from listState rather than from the inflater.
                if (type == 5000) {
                    NativeAdsContainer adContainer = videoFolderFragment.listState.createBannerContainer(R.layout.video_layout_native_banner_item);
                    folderViewHolder = new NativeAdViewHolder(adContainer);
                } else {
                    LayoutInflater from = (LayoutInflater) this.source;
                    // Type 1 builds the last-played row; any other non-ad type, in practice 2,
                    // builds a folder row.
                    if (type == 1) {
                        View lastItem = from.inflate(R.layout.video_layout_video_list_item_last_played, viewGroup, false);
                        folderViewHolder = new LastPlayedHolder(videoFolderFragment, lastItem);
                    } else {
                        View itemView = from.inflate(R.layout.video_layout_video_folder_list_item, viewGroup, false);
                        folderViewHolder = new VideoFolderViewHolder(videoFolderFragment, itemView);
                    }
                }
                return folderViewHolder;
            case 1:
                View effectView = ((LayoutInflater) this.source).inflate(R.layout.dialog_page_effect_item, viewGroup, false);
                PageEffectDialog pageEffectDialog = (PageEffectDialog) this.owner;
                return new ColorItemHolder(pageEffectDialog, effectView);
            case 2:
                View shuffleView = ((LayoutInflater) this.source).inflate(R.layout.dialog_shuffle_setting_item, viewGroup, false);
                // The holder's view fields are filled here rather than in its constructor, so they
                // are in place before the first bind; the row's click goes to the holder itself.
                ShuffleSettingViewHolder shuffleSettingViewHolder = new ShuffleSettingViewHolder(shuffleView);
                shuffleSettingViewHolder.checkBox = (ImageView) shuffleView.findViewById(R.id.shuffle_setting_item_image);
                shuffleSettingViewHolder.titleView = (TextView) shuffleView.findViewById(R.id.shuffle_setting_item_text);
                shuffleView.setOnClickListener(shuffleSettingViewHolder);
                DataHelper.getInstance().traverseWithHandler(shuffleView, (ShuffleSettingDialog) this.owner);
                return shuffleSettingViewHolder;
            case 3:
                View themeView = ((LayoutInflater) this.source).inflate(R.layout.dialog_theme_item, viewGroup, false);
                ThemeSelectDialog themeSelectDialog = (ThemeSelectDialog) this.owner;
                return new ThemeItemHolder(themeSelectDialog, themeView);
            case 4:
                View lrcView = ((LayoutInflater) this.source).inflate(R.layout.activity_lrc_browser_list_item, viewGroup, false);
                ActivityLrcBrowser activityLrcBrowser = (ActivityLrcBrowser) this.owner;
                return new LrcItemHolder(activityLrcBrowser, lrcView);
            case 5:
                // Inflation uses the activity kept in data, because source holds the locale list
                // in this mode.
                ActivitySelectLanguage activity = (ActivitySelectLanguage) this.data;
                View languageView = LayoutInflater.from(activity).inflate(R.layout.item_first_launch_language, viewGroup, false);
                LanguageItemHolder languageItemHolder = new LanguageItemHolder(languageView);
                // owner is null after the language constructor, so host stays null unless owner
                // was assigned first; bind then treats every language as unchecked.
                languageItemHolder.host = (ClipDataBuilderApi31) this.owner;
                return languageItemHolder;
            case 6:
                View scanView = ((LayoutInflater) this.source).inflate(R.layout.activity_scan_setting_list_item, viewGroup, false);
                ScanSettingActivity scanSettingActivity = (ScanSettingActivity) this.owner;
                return new ScanSettingViewHolder(scanSettingActivity, scanView);
            default:
                View gridView = ((LayoutInflater) this.source).inflate(R.layout.dialog_base_bottom_grid_item, viewGroup, false);
                BottomGridDialog bottomGridDialog = (BottomGridDialog) this.owner;
                return new MenuViewHolder(bottomGridDialog, gridView);
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0:
                // Item ids equal positions, so an id names a row slot, not a folder; inserting a
                // row shifts the ids of everything after it.
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                // The view type is checked first so ad rows never reach the holder casts below.
                if (holder.getItemViewType() == 5000) {
                    ((NativeAdViewHolder) holder).bindNativeAd(DataHelper.getInstance().getOrCreateProvider());
                    return;
                }

                // Anything that is not the last-played holder is cast to VideoFolderViewHolder, so
                // only the three mode 0 holder types may reach this point.
                if(holder instanceof  LastPlayedHolder) {
                    LastPlayedHolder lastPlayedHolder = (LastPlayedHolder) holder;
                    VideoFolderFragment videoFolderFragment = (VideoFolderFragment) this.owner;
                    // The item is read from the fragment at bind time, so a refreshed
                    // lastPlayedItem needs a rebind to show.
                    lastPlayedHolder.mediaItem = videoFolderFragment.lastPlayedItem;
                    AppCompatImageView appCompatImageView = lastPlayedHolder.imageView;
                    // Thumbnail size is forced to 134 by 100 dp and root padding cleared on every
                    // bind, overriding whatever the layout set.
                    android.view.ViewGroup.LayoutParams layoutParams = appCompatImageView.getLayoutParams();
                    layoutParams.width = AppUtils.dpToPx(lastPlayedHolder.fragment.activity, (float) 134);
                    layoutParams.height = AppUtils.dpToPx(lastPlayedHolder.fragment.activity, (float) 100);
                    lastPlayedHolder.rootView.setPadding(0, 0, 0, 0);
                    appCompatImageView.setLayoutParams(layoutParams);

                    MediaItem mediaItem = lastPlayedHolder.mediaItem;
                    // With no last-played item the row keeps its layout's default content.
                    if (mediaItem != null) {
                        int placeholderResId = DataHelper.getInstance().getOrCreateProvider().isDarkTheme() ? R.drawable.video_default_image_black : R.drawable.video_default_image_white;
                        MediaItemArtwork mediaItemArtwork = new MediaItemArtwork(lastPlayedHolder.mediaItem);
                        mediaItemArtwork.setPlaceholder(placeholderResId);
                        VideoUtil.loadImage(appCompatImageView, mediaItemArtwork);

                        int seekProgress;
                        // subtitleIndex is treated as the played position and albumId as the
                        // total, with the same units. Example: 30000 of 120000 gives
                        // 30000*100/120000 = 25. A total of 0 or less gives 0 and avoids division
                        // by zero.
                        int i = lastPlayedHolder.mediaItem.albumId;
                        if(i <= 0) {
                            seekProgress = 0;
                        } else {
                            MediaItem m = lastPlayedHolder.mediaItem;
                            seekProgress = m.subtitleIndex * 100 / i;
                        }
                        lastPlayedHolder.seekBar.setProgress(seekProgress);

                        String name;
                        // An empty or null title shows the unknown label; otherwise the
                        // display-name helper builds the name from the whole item.
                        if(TextUtils.isEmpty(lastPlayedHolder.mediaItem.title)) {
                            name = ((BaseActivity)lastPlayedHolder.fragment.activity).getString(R.string.video_unknown);
                        } else {
                            name = app.media.helper.AppUtils.getDisplayName(lastPlayedHolder.mediaItem);
                        }

                        lastPlayedHolder.nameView.setText(name);

                        String playedTime = AppHelper.formatDuration(lastPlayedHolder.mediaItem.subtitleIndex);
                        String duration;
                        // A total of 0 or less shows the unknown label in place of a formatted
                        // duration.
                        int durationMs = lastPlayedHolder.mediaItem.albumId;
                        if(durationMs <= 0) {
                            duration = lastPlayedHolder.fragment.getString(R.string.video_unknown);
                        } else {
                            duration = AppHelper.formatDuration(durationMs);
                        }
                        int percent = 0;
                        // The percent view is used only when both values are positive and the
                        // resume setting is on; otherwise the else branch hides the bar and
                        // percent. Example: 500 of 120000 gives 500*100/120000 = 0 by integer
                        // division, so the bar and percent hide and lastPlayView2 shows instead of
                        // lastPlayView1, the same layout as the else branch.
                        if(lastPlayedHolder.mediaItem.albumId > 0 && lastPlayedHolder.mediaItem.subtitleIndex > 0 && VideoSettings.getInstance().isResumeStatusOpen()) {
                            MediaItem m2 = lastPlayedHolder.mediaItem;
                            percent = m2.subtitleIndex * 100 / m2.albumId;
                            lastPlayedHolder.seekBar.setProgress(percent);
                            lastPlayedHolder.seekBar.setVisibility(percent == 0 ? View.GONE : View.VISIBLE);
                            lastPlayedHolder.percentView.setText(percent + "%");
                            lastPlayedHolder.percentView.setVisibility(percent == 0 ? View.GONE : View.VISIBLE);
                            lastPlayedHolder.lastPlayView1.setVisibility(percent == 0 ? View.GONE : View.VISIBLE);
                            lastPlayedHolder.lastPlayView2.setVisibility(percent == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            lastPlayedHolder.lastPlayView1.setVisibility(View.GONE);
                            lastPlayedHolder.lastPlayView2.setVisibility(View.VISIBLE);
                            lastPlayedHolder.seekBar.setVisibility(View.GONE);
                            lastPlayedHolder.percentView.setVisibility(View.GONE);
                        }


                        // The time line reads played time, a slash, then duration or the unknown
                        // label.
                        String result = Utils.concat(playedTime, " / ", duration);
                        lastPlayedHolder.playTimeView.setText(result);

                        // The fragment's activity must implement ViewActionListener, or this cast
                        // throws.
                        DataHelper.getInstance().traverseWithHandler(lastPlayedHolder.itemView, (ViewActionListener) lastPlayedHolder.fragment.activity);
                    }
                } else {
                    int i = position;

                    VideoFolderFragment fragment = (VideoFolderFragment) this.owner;
                    // The adapter position is converted to a folder index so ad rows are skipped;
                    // a row flagged as an ad never gets here because of the type check above.
                    int listIdx = fragment.listState.getDataIndex(i);
                    VideoFolderViewHolder viewHolder = (VideoFolderViewHolder) holder;
                    MediaSet set = (MediaSet) ((List<?>) this.data).get(listIdx);
                    viewHolder.selectedSet = set;
                    // The title shows the set's thumbnail field and the detail line below uses its
                    // name field.
                    viewHolder.nameView.setText(set.thumbnail);
                    viewHolder.countView.setVisibility(View.GONE);

                    StringBuilder detail = new StringBuilder();
                    BaseFragment baseFragment = viewHolder.adapter;
                    // A count of exactly 1 uses the singular string with no argument; any other
                    // count, 0 included, uses the plural string. Example: 3 videos formats
                    // video_list_videos_count with "3".
                    detail.append(viewHolder.selectedSet.videoCount == 1 ? baseFragment.activity.getString(R.string.video_list_video_count) : baseFragment.activity.getString(R.string.video_list_videos_count, String.valueOf(viewHolder.selectedSet.videoCount)));
                    detail.append("\n");
                    detail.append(viewHolder.selectedSet.name);
                    viewHolder.pathView.setText(detail.toString());
                    // Count videos added within the last day that were never played
                    int newCount = 0;
                    // The set's items are queried again on every bind to count new videos.
                    for (MediaItem item : (List<MediaItem>) app.media.helper.AppUtils.queryMediaItems(1, set, false)) {
                        // 86400000 ms is 24 hours, so an item counts while its dateModified is
                        // less than a day old and its dateAdded is 0.
                        if (item.dateModified + 86400000L > System.currentTimeMillis() && item.dateAdded == 0L) {
                            newCount++;
                        }
                    }
                    TextView recentFlagView = viewHolder.recentFlagView;
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    recentFlagView.setVisibility(newCount > 0 ? 0 : 8);
                    MusicSetArtwork musicSetArtwork = new MusicSetArtwork();
                    musicSetArtwork.musicSet = set;
                    // The placeholder comes from getDefaultCoverRes(false) and shows until the
                    // folder artwork loads.
                    musicSetArtwork.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(false));
                    VideoUtil.loadImage(viewHolder.imageView, musicSetArtwork);

                    DataHelper.getInstance().traverseWithHandler(viewHolder.itemView, (ViewActionListener) viewHolder.adapter.activity);

                    // Highlight the folder that holds the current (or last played) video
                    boolean signPlay = false;
                    // Marking happens only when the mark-last-media setting is on; otherwise no
                    // highlight color is applied.
                    if (VideoSettings.getInstance().isMarkLastMedia()) {
                        // When the current playback item has status -1, the folder is compared
                        // with the parent path of the first item returned for MediaSet(-2); an
                        // empty result leaves the folder unmarked.
                        if (PlaybackManager.getInstance().getCurrentItem().status == -1) {
                            List<MediaItem> queryList = app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-2), false);
                            if (!queryList.isEmpty()) {
                                String parentPath = AppUtils.getParentPath(queryList.get(0).path);
                                signPlay = set.path.equals(parentPath);
                            }
                        } else {
                            // Otherwise the folder matches when its path equals the parent path of
                            // the current playback item's file.
                            String currentParentPath = AppUtils.getParentPath(PlaybackManager.getInstance().getCurrentItem().path);
                            signPlay = set.path.equals(currentParentPath);
                        }
                    }

                    // The theme color is set only on a match; this branch does not reset the text
                    // color.
                    if (signPlay) {
                        int folderSetNameTextColor = DataHelper.getInstance().getOrCreateProvider().getColorValue();
                        viewHolder.nameView.setTextColor(folderSetNameTextColor);
                    }
                }
                return;
            case 1:
                ColorItemHolder colorItemHolder = (ColorItemHolder) holder;
                EffectItem effectItem = (EffectItem) ((ArrayList<?>) this.data).get(position);
                colorItemHolder.position = position;
                colorItemHolder.text.setText(effectItem.titleRes);
                colorItemHolder.image.setImageResource(effectItem.iconRes);
                BaseThemeStyle baseThemeStyle = colorItemHolder.theme;
                // The row at the owner's selectedIndex gets the theme's getColorValue color on
                // text and icon; all other rows get getSizeCWidth.
                if (position == colorItemHolder.adapter.selectedIndex) {
                    colorItemHolder.text.setTextColor(baseThemeStyle.getColorValue());
                    colorItemHolder.image.setColorFilter(baseThemeStyle.getColorValue());
                    return;
                } else {
                    colorItemHolder.text.setTextColor(baseThemeStyle.getSizeCWidth());
                    colorItemHolder.image.setColorFilter(baseThemeStyle.getSizeCWidth());
                    return;
                }
            case 2:
                ShuffleSettingViewHolder shuffleSettingViewHolder = (ShuffleSettingViewHolder) holder;
                ShuffleSettingItem shuffleSettingItem = (ShuffleSettingItem) ((List<?>) this.data).get(position);
                // The holder keeps the item so its click handler can toggle showShuffle, which the
                // checkbox's selected state mirrors.
                shuffleSettingViewHolder.item = shuffleSettingItem;
                shuffleSettingViewHolder.titleView.setText(shuffleSettingItem.stringResId);
                shuffleSettingViewHolder.checkBox.setSelected(shuffleSettingViewHolder.item.showShuffle);
                return;
            case 3:
                ThemeItemHolder themeItemHolder = (ThemeItemHolder) holder;
                BaseThemeStyle themeStyle = (BaseThemeStyle) ((ArrayList<?>) this.data).get(position);
                themeItemHolder.theme = (CustomTheme) themeStyle;
                // The preview may be a Drawable, an Integer resource id, or any other object whose
                // string form is handed to the artwork loader with default_pic_v as placeholder.
                Object photo = themeItemHolder.theme.getLocation(1);
                if (photo instanceof Drawable) {
                    AppHelper.loadImageDrawable(themeItemHolder.image, (Drawable) photo);
                } else if (photo instanceof Integer) {
                    AppHelper.loadImageResource(themeItemHolder.image, (Integer) photo);
                } else {
                    com.bumptech.glide.StaticHelpers.loadArtwork(themeItemHolder.image, photo.toString(), R.drawable.default_pic_v, true);
                }

                int dpToPx = AppUtils.dpToPx(themeItemHolder.itemView.getContext(), 4.0f);
                BaseThemeStyle currentTheme = DataHelper.getInstance().getOrCreateProvider();
                // The check mark is visible (0) only for the theme equal to the currently applied
                // one, and hidden (8) for all others.
                int checkVisibility = currentTheme.equals(themeItemHolder.theme) ? 0 : 8;
                themeItemHolder.select.setVisibility(checkVisibility);
                // Dark themes use one fixed ARGB color and others -1, opaque white; the same color
                // is used for the ripple stroke and for the check icon tint.
                int color = themeItemHolder.theme.isDarkTheme() ? -6710887 : -1;
                themeItemHolder.select.setBackground(AppUtils.createStrokedRipple(dpToPx, AppUtils.dpToPx(themeItemHolder.itemView.getContext(), 1.5f), color, 0, 0));
                ImageViewCompat.setImageTintList(themeItemHolder.select, ColorStateList.valueOf(color));

                DownloadProgressView downloadProgressView = themeItemHolder.progressView;
                CustomTheme customTheme = themeItemHolder.theme;
                // Only themes whose source type is 4 report a download state, looked up by the
                // theme's url; every other theme, or a null one, sets state 3.
                downloadProgressView.task = customTheme;
                if (customTheme == null || customTheme.getSourceType() != 4) {
                    downloadProgressView.setState(3);
                } else {
                    downloadProgressView.setState(com.bumptech.glide.CommonHelpers.getThemeDownloadState(themeItemHolder.theme.url));
                }
                return;
            case 4:
                // Theme styling is applied to the whole row before its fields are set.
                DataHelper.getInstance().applyToViews(holder.itemView);
                LrcItemHolder lrcItemHolder = (LrcItemHolder) holder;
                FileEntry fileEntry = (FileEntry) ((List<?>) this.data).get(position);
                lrcItemHolder.entry = fileEntry;
                // Storage entries ignore iconRes and use the lyric icon. Other entries
                // use their overlay, or the folder icon when the overlay is 0.
                boolean isStorage = fileEntry instanceof StorageFileEntry;
                int overlayResId = 0;
                if (!isStorage) {
                    overlayResId = fileEntry.iconRes;
                }
                int iconResId = overlayResId == 0 ? isStorage ? R.drawable.vector_default_lrc : R.drawable.vector_default_folder : overlayResId;
                com.bumptech.glide.StaticHelpers.loadCover(lrcItemHolder.iconView, "", iconResId);
                lrcItemHolder.titleView.setText(lrcItemHolder.entry.name);
                return;
            case 5:
                LanguageItemHolder languageItemHolder = (LanguageItemHolder) holder;
                // Positions outside the locale list leave the holder unchanged.
                if (position >= 0 && position < AppUtils.sizeOf((ArrayList<Object>) this.source)) {
                    languageItemHolder.locale = ((ArrayList<Locale>) this.source).get(position);
                    languageItemHolder.label.setText(app.util2.AppUtils.getLanguageName(languageItemHolder.locale));
                    ClipDataBuilderApi31 clipDataBuilderApi31 = languageItemHolder.host;
                    // Locales are compared by reference, so the row is checked only when it holds
                    // the very instance stored as selectedLocale; a null host leaves every row
                    // unchecked.
                    boolean checked = (clipDataBuilderApi31 == null || languageItemHolder.locale != ((ActivitySelectLanguage) clipDataBuilderApi31.activity).selectedLocale) ? false : true;
                    languageItemHolder.checkBox.setChecked(checked);
                    DataHelper.getInstance().applyToViews(languageItemHolder.itemView);
                    return;
                } else {
                    return;
                }
            case 6:
                DataHelper.getInstance().applyToViews(holder.itemView);
                ScanSettingViewHolder scanSettingViewHolder = (ScanSettingViewHolder) holder;
                FileEntry folderEntry = (FileEntry) ((List<?>) this.data).get(position);
                scanSettingViewHolder.node = folderEntry;
                // Storage entries skip the icon load and keep the layout's icon; other entries use
                // iconRes, or the folder icon when it is 0.
                if (!(scanSettingViewHolder.node instanceof StorageFileEntry)) {
                    int folderIconRes = folderEntry.iconRes;
                    if (folderIconRes != 0) {
                        com.bumptech.glide.StaticHelpers.loadCover(scanSettingViewHolder.icon, "", folderIconRes);
                    } else {
                        com.bumptech.glide.StaticHelpers.loadCover(scanSettingViewHolder.icon, "", R.drawable.vector_default_folder);
                    }
                }

                String path = scanSettingViewHolder.node.path;
                int defaultMode = ScanSettingActivity.DEFAULT_MODE;
                ScanSettingActivity scanActivity = scanSettingViewHolder.activity;
                // The activity works out the folder's state from its path as given by
                // withTrailingSlash, with a fresh empty set on each bind; the result is kept on
                // the holder for its click handling.
                int selectMode = scanActivity.getSelectionState(ScanSettingActivity.withTrailingSlash(path), new HashSet<>());
                scanSettingViewHolder.mode = selectMode;

                BaseThemeStyle selectTheme = DataHelper.getInstance().getOrCreateProvider();
                // State 3 shows the selected drawable in the theme color and marks the view
                // selected; 2 shows the partial drawable in the same color; any other value shows
                // the unselected drawable.
                if (selectMode == 3) {
                    scanSettingViewHolder.checkBox.setImageResource(R.drawable.vector_multi_select_selected);
                    ImageViewCompat.setImageTintList(scanSettingViewHolder.checkBox, ColorStateList.valueOf(selectTheme.getColorValue()));
                    scanSettingViewHolder.checkBox.setSelected(true);
                } else if (selectMode == 2) {
                    scanSettingViewHolder.checkBox.setImageResource(R.drawable.vector_multi_select_partial);
                    ImageViewCompat.setImageTintList(scanSettingViewHolder.checkBox, ColorStateList.valueOf(selectTheme.getColorValue()));
                    scanSettingViewHolder.checkBox.setSelected(false);
                } else {
                    scanSettingViewHolder.checkBox.setImageResource(R.drawable.vector_multi_select_unselected);
                    // The unselected tint is getSizeA with alpha 128, about half of the full 255.
                    ImageViewCompat.setImageTintList(scanSettingViewHolder.checkBox, ColorStateList.valueOf(androidx.core.graphics.ColorUtils.setAlphaComponent(selectTheme.getSizeA(), 128)));
                    scanSettingViewHolder.checkBox.setSelected(false);
                }

                scanSettingViewHolder.titleView.setText(scanSettingViewHolder.node.name);
                String folderPath = scanSettingViewHolder.node.path;
                // Song counts are summed over every music set whose name equals the node path or
                // starts with the path returned by withTrailingSlash, so subfolders add to a
                // folder's total. Sets with a null name are skipped.
                Iterator<MusicSet> iterator = ((ArrayList<MusicSet>) scanActivity.folderList).iterator();
                int size = 0;
                while (iterator.hasNext()) {
                    MusicSet musicSet = iterator.next();
                    if (musicSet.name != null && (musicSet.name.equals(folderPath) || musicSet.name.startsWith(ScanSettingActivity.withTrailingSlash(folderPath)))) {
                        size += musicSet.musicCount;
                    }
                }

                scanSettingViewHolder.extraView.setText(app.util2.AppUtils.formatSongCount(size));
                return;
            default:
                MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                // IntPair.first supplies the label string resource and second the icon drawable
                // resource.
                IntPair intPair = (IntPair) ((List<?>) this.data).get(position);
                menuViewHolder.item = intPair;
                menuViewHolder.icon.setImageResource(intPair.second);
                menuViewHolder.text.setText(intPair.first);
                return;
        }
    }

    /**
     * Used by dialogs that supply their item list up front, so data is never null for them.
     */
    public VideoListAdapter(BaseDialogFragment dialog, LayoutInflater layoutInflater, List items, int param) {
        super();
        this.mode = param;
        this.owner = dialog;
        this.data = items;
        this.source = layoutInflater;
    }

    /**
     * The language list constructor: mode is fixed at 5, source starts as an empty locale list,
     * data holds the activity, and owner is left null.
     */
    public VideoListAdapter(ActivitySelectLanguage activity) {
        super();
        this.mode = 5;
        this.source = new ArrayList<>();
        this.data = activity;
    }
}
