/*
 * A list popup whose items and behaviour are split on mode: DEFAULT_MODE offers rename and share
 * for music sets, and any other mode offers share and info for media items. In DEFAULT_MODE the
 * popup also uses its own animation and gravity, and places itself above the anchor. The musicSets
 * field holds the selection that every action works on. It is never assigned in this class, so it
 * must be set before loadItems or onItemSelected runs, as both dereference it.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import app.util.AppUtils;
import app.concurrent.ResourceHelper;
import app.dialog.DialogNewPlaylist;
import app.dialog.TaskRunnable;
import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.videodialog.VideoDetailsDialog;
import app.videodialog.VideoInfoDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSetMenuPopup extends ListPopup {
    public static final int DEFAULT_MODE = 0;

    public final int mode;
    /**
     * Selection to act on. Entries are cast to MusicSet in DEFAULT_MODE and to MediaItem in every
     * other mode, so its contents must match the mode.
     */
    public ArrayList musicSets;

    public MusicSetMenuPopup(BActivity activity, boolean showArrow, int mode) {
        super(activity, false);
        this.mode = mode;
        // showArrow is not stored; it only decides whether content is inflated during
        // construction.
        if (showArrow) {
            inflateContent();
        }
    }

    @Override
    public int getAnimationStyle() {
        switch (mode) {
            
            case DEFAULT_MODE:
            return R.style.EditMorePopupAnim;
            default:
            return super.getAnimationStyle();
        }
    }

    @Override
    public int getGravity() {
        switch (mode) {
            
            case DEFAULT_MODE:
            // Pins the popup to the top edge, on the right, or on the left when the layout is
            // right-to-left.
            return (AppUtils.isRtlLayout(activity) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
            default:
            return super.getGravity();
        }
    }

    @Override
    public int[] computeLocation(View anchor) {
        switch (mode) {
            
            case DEFAULT_MODE:
            // The list is rebuilt here only to count rows. Height is 10 plus 48dp per row: if 48dp
            // is 96px, two rows give 10 + 192 = 202, and the popup's top is placed 202px above the
            // anchor's top at x = 0.
            List<PopupMenuItem> itemList = loadItems();
            int itemHeight = AppUtils.dpToPx(activity, 48.0F);
            int totalHeight = 10 + (itemList.size() * itemHeight);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            location[0] = 0;
            location[1] = location[1] - totalHeight;
            return location;
            default:
            return super.computeLocation(anchor);
        }
    }

    @Override
    public final List loadItems() {
        switch (mode) {
            
            case DEFAULT_MODE:
            ArrayList<PopupMenuItem> menuItems = new ArrayList<>();
            ArrayList musiceSets = this.musicSets;
            // Rename is offered only for a single set whose id is above 1. An empty list, several
            // sets, or an id of 1 or below get Share alone.
            if (musiceSets.size() == 1 && ((MusicSet) musiceSets.get(0)).id > 1) {
                menuItems.add(PopupMenuItem.create(R.string.rename));
            }
            menuItems.add(PopupMenuItem.create(R.string.share));
            return menuItems;
            default:
            ArrayList<PopupMenuItem> items = new ArrayList<>();
            items.add(PopupMenuItem.create(R.string.share));
            items.add(PopupMenuItem.create(R.string.video_video_info));
            return items;
        }
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        switch (mode) {
            
            case DEFAULT_MODE:
            dismiss();
            int titleResId = item.titleResId;
            // Rename falls through to the code below. Share starts a background task, and any
            // other title just returns after dismissing.
            if (titleResId != R.string.rename) {
                if (titleResId == R.string.share) {
                    // Sharing runs as a TaskRunnable with code 19 on the executor from
                    // ResourceHelper.getIoExecutor, and this popup is passed in.
                    ResourceHelper.getIoExecutor().execute(new TaskRunnable(this, 19));
                    return;
                }
                return;
            }
            ArrayList musicSets = this.musicSets;
            // Guards the get(0) below when nothing is selected.
            if (musicSets.isEmpty()) {
                return;
            }
            DialogNewPlaylist.newInstance((MusicSet) musicSets.get(0)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            return;
            default:
            popupWindow.dismiss();
            int titleResId2 = item.titleResId;
            Context context = activity;
            ArrayList musicSets2 = this.musicSets;
            if (titleResId2 == R.string.share) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    ArrayList uris = new ArrayList();
                    // stays 1 only while every shared item is audio
                    int isAudio = 1;
                    Iterator it = musicSets2.iterator();
                    while (it.hasNext()) {
                        MediaItem mediaItem = (MediaItem) it.next();
                        if (isAudio != 0 && mediaItem.isTypeVideo()) {
                            isAudio = 0;
                        }
                        Uri uri = (!AppUtils.isSdkAtLeast(24) || (uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), new File(mediaItem.path))) == null) ? null : uri;
                        uris.add(uri != null ? uri : Uri.fromFile(new File(mediaItem.path)));
                        // Stops after nine URIs, so at most nine files are attached however many
                        // are selected.
                        if (uris.size() >= 9) {
                            break;
                        }
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    intent.setType(isAudio != 0 ? "audio/*" : "video/*");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
                    return;
                } catch (Exception e) {
                    AppUtils.showLongToast(context, R.string.share_failed);
                    e.printStackTrace();
                    return;
                }
            } else if (titleResId2 == R.string.video_video_info) {
                // Exactly one item opens the single-item info dialog. Zero or several items open
                // the details dialog with a copy of the list.
                if (musicSets2.size() == 1) {
                    MediaItem mediaItem2 = (MediaItem) musicSets2.get(0);
                    // The item's checked flag is passed on as isHideVideo.
                    boolean hidden = mediaItem2.checked;
                    VideoInfoDialog videoInfoDialog = new VideoInfoDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", mediaItem2);
                    bundle.putBoolean("isHideVideo", hidden);
                    videoInfoDialog.setArguments(bundle);
                    videoInfoDialog.show(((BaseActivity) context).getSupportFragmentManager(), (String) null);
                    return;
                }
                VideoDetailsDialog videoDetailsDialog = new VideoDetailsDialog();
                Bundle bundle2 = new Bundle();
                bundle2.putParcelableArrayList("videos", new ArrayList(musicSets2));
                videoDetailsDialog.setArguments(bundle2);
                videoDetailsDialog.show(((BaseActivity) context).getSupportFragmentManager(), (String) null);
                return;
            } else {
                return;
            }
        }
    }
}
