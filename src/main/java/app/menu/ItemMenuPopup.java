/*
 * Builds and handles a context menu whose contents depend on the type chosen at construction. Type
 * 0 is a single Music, 1 a MusicSet, 2 a menu for a list of sets, and any other value a MediaSet.
 * The untyped data field must hold the matching object before the menu is loaded or an item is
 * chosen, because both methods cast it according to type. loadItems builds the entries.
 * onItemSelected dismisses the popup and then matches the item's title resource to start an
 * activity, show a dialog, or queue background work through helper runnables that read data back
 * from this popup.
 */
package app.menu;


import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.binding.DialogArgs;

import app.backup.CallbackAdapter;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;
import com.lb.library.AndroidUtil;

import app.compat.ActionRunnable;

import app.concurrent.ResourceHelper;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.DialogNewPlaylist;
import app.dialog.ActionClickListener2;
import app.dialog.MusicDetailDialog;
import app.dialog.RecoveryListDialog;
import app.dialog.TaskRunnable;

import app.settings2.FileNameFilter;
import app.settings2.LengthLimitWatcher;

import java.util.ArrayList;
import java.util.List;

import app.player3.PlayerManager;

import app.popup.AnchorPopup;
import app.popup.PopupMenuItem;

import androidx.core.content.pm.ShortcutManagerCompat;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.DataHelper;

import app.task.TaskDispatchRunnable;

import app.theme.ThemeViewApplier;

import app.util.AppUtils;
import app.util.Registry;

import app.equalizer.BackgroundTask;

import app.videodialog.DeleteConfirmDialog;

public final class ItemMenuPopup extends AnchorPopup {
    public static final int MODE_MUSIC_SET = 0;
    public static final int MODE_MUSIC;

    static {
        MODE_MUSIC = 0;
    }
    /**
     * Picks which menu loadItems builds and which branch onItemSelected takes; it is final, so
     * each popup keeps one menu.
     */
    public final int type;
    /**
     * Payload for the current menu: a Music for type 0, a MusicSet for type 1, an ArrayList of
     * MusicSet for type 2's select entry, and a MediaSet otherwise. SetQueryRunnable and
     * PlaylistCallback read it through this popup.
     */
    public Object data;

    /**
     * This constructor leaves data unset and, unlike the MusicSet constructor, does not inflate
     * content, so the caller must assign data first.
     */
    public ItemMenuPopup(BActivity musicSetActivity, boolean isOnMainPage, int mode) {
        super(musicSetActivity, isOnMainPage);
        type = mode;
    }

    @Override
    public final List loadItems() {
        switch (type) {
            case 0:
                ArrayList<PopupMenuItem> popupMenuItems = new ArrayList();
                // The favourite entry is offered only when the current track differs from the
                // menu's track.
                Music nowPlaying = PlayerManager.getInstance().getCurrentMusic();
                final Music music = (Music) data;
                if (!nowPlaying.equals(music)) {

                    // The label follows music.isPlaying(): false offers add to favourite and true
                    // offers unfavorite, and both lead to the same toggle in onItemSelected.
                    if (!music.isPlaying())
                        popupMenuItems.add(PopupMenuItem.create(R.string.add_to_favourite));
                    else
                        popupMenuItems.add(PopupMenuItem.create(R.string.music_unfavorite));
                }
                // These eight entries are added for every type 0 menu, whatever the favourite
                // check gave.
                popupMenuItems.add(PopupMenuItem.create(R.string.add_to_list));
                popupMenuItems.add(PopupMenuItem.create(R.string.album));
                popupMenuItems.add(PopupMenuItem.create(R.string.artist));
                popupMenuItems.add(PopupMenuItem.create(R.string.dlg_ringtone));
                popupMenuItems.add(PopupMenuItem.create(R.string.remove_from_queue_2));
                popupMenuItems.add(PopupMenuItem.create(R.string.dlg_share_music));
                popupMenuItems.add(PopupMenuItem.create(R.string.delete));
                popupMenuItems.add(PopupMenuItem.create(R.string.details));
                return popupMenuItems;
            case 1:
                // The set's id picks the entries. Ids above 1 get rename, artwork, share and
                // delete playlist, while the listed negative ids each get their own subset. For
                // example, id -6 yields play, play next, add to queue, add to list, artwork, hide
                // folder, home screen if supported, share and delete.
                MusicSet musicSet = (MusicSet) data;
                ArrayList<PopupMenuItem> pops = new ArrayList<>();

                pops.add(PopupMenuItem.create(R.string.operation_play));
                pops.add(PopupMenuItem.create(R.string.play_next));
                pops.add(PopupMenuItem.create(R.string.add_to_queue));
                if (musicSet.id > 1) {
                    pops.add(PopupMenuItem.create(R.string.rename_playlist));
                }
                if (musicSet.id == -5 ||
                        musicSet.id == -6 ||
                        musicSet.id == -4 ||
                        musicSet.id == -8 ||
                        musicSet.id == -3 ||
                        musicSet.id == -2 ||
                        musicSet.id == -11) {
                    pops.add(PopupMenuItem.create(R.string.add_to_list));
                }
                if ( musicSet.id == -5 ||
                        musicSet.id == -4  ||
                        musicSet.id == -8 ) {
                    pops.add(PopupMenuItem.create(R.string.edit_tags));
                }
                if (musicSet.id == -5
                        || musicSet.id == -6
                        || musicSet.id == -4
                        || musicSet.id == -8
                        || musicSet.id > 1) {
                    pops.add(PopupMenuItem.create(R.string.dlg_manage_artwork));
                }
                if (musicSet.id == -6) {
                    pops.add(PopupMenuItem.create(R.string.hide_folder));
                }
                // Unlike the other checks, id 1 is accepted here through >= 1. The entry also
                // needs the launcher to support pinned shortcuts, so id 1 ends up with play, play
                // next, add to queue, possibly home screen, and share.
                if ((musicSet.id == -5
                        || musicSet.id == -3
                        || musicSet.id == -2
                        || musicSet.id == -11
                        || musicSet.id == -6
                        || musicSet.id == -4
                        || musicSet.id == -8
                        || musicSet.id >= 1)
                        && ShortcutManagerCompat.isRequestPinShortcutSupported(activity))
                    pops.add(PopupMenuItem.create(R.string.add_to_home_screen));

                // Id 1 qualifies for sharing through > 0, but not for rename or delete playlist,
                // which need an id above 1.
                if (musicSet.id == -5 ||
                        musicSet.id == -6 ||
                        musicSet.id == -4 ||
                        musicSet.id == -8 ||
                        musicSet.id > 0) {
                    pops.add(PopupMenuItem.create(R.string.share_music));
                }
                if (musicSet.id > 1) {
                    pops.add(PopupMenuItem.create(R.string.delete_playlist));
                }
                // These ids get the generic delete, while user playlists get delete playlist; both
                // open the same kind 3 dialog.
                if (musicSet.id == -5 ||
                        musicSet.id == -6 ||
                        musicSet.id == -4 ||
                        musicSet.id == -8) {
                    pops.add(PopupMenuItem.create(R.string.delete));
                }
                return pops;
            case 2:
                ArrayList arrayList = new ArrayList();
                // This menu does not read data; only the select branch of onItemSelected casts it.
                arrayList.add(PopupMenuItem.create(R.string.select));
                // Made with an arrow because choosing it opens a second menu, SortMenu.
                arrayList.add(PopupMenuItem.createWithArrow(R.string.sort_by));
                arrayList.add(PopupMenuItem.create(R.string.list_backup));
                arrayList.add(PopupMenuItem.create(R.string.list_recovery));
                arrayList.add(PopupMenuItem.create(R.string.list_delete_empty));
                arrayList.add(PopupMenuItem.create(R.string.equalizer));
                return arrayList;
            default:
                // Any type other than 0, 1 or 2 gets this video-set menu.
                ArrayList<PopupMenuItem> popupMenuItems2 = new ArrayList<>();
                popupMenuItems2.add(PopupMenuItem.create(R.string.video_play_2));
                popupMenuItems2.add(PopupMenuItem.create(R.string.video_rename));
                popupMenuItems2.add(PopupMenuItem.create(R.string.delete));
                return popupMenuItems2;
        }
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        BActivity activity = this.activity;
        switch (type) {
            case 0:
                // Each branch dismisses first, so the popup is gone before a dialog or activity
                // appears.
                dismiss();
                if (item.titleResId == R.string.add_to_favourite
                        || item.titleResId == R.string.music_unfavorite) {
                    PlayerManager.getInstance().toggleFavorite((Music) data);
                } else if (item.titleResId == R.string.add_to_list) {
                    // ActivityPlaylistSelect takes a list, so the single track is wrapped in a
                    // one-element list.
                    ArrayList _list = new ArrayList(1);
                    _list.add((Music) data);
                    ActivityPlaylistSelect.start(activity, _list, 0);
                } else if (item.titleResId == R.string.album) {
                    // The album and artist lookups run off the UI thread in SetQueryRunnable, mode
                    // 0 for album and 1 for artist, which reads the Music from this popup's data.
                    com.bumptech.glide.AppFunctions.runOnBackground(new SetQueryRunnable(
                            this, 0));
                } else if (item.titleResId == R.string.artist) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new SetQueryRunnable(
                            this, 1));

                } else if (item.titleResId == R.string.dlg_ringtone) {
                    DialogArgs ringtoneArgs = new DialogArgs();
                    ringtoneArgs.music = (Music) data;
                    // The ringtone dialog is CommonDialog kind 6, with the track in its args.
                    CommonDialog.newInstance(6, ringtoneArgs).
                            show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (item.titleResId == R.string.remove_from_queue_2) {
                    // removeMusics takes a collection, so the track is wrapped in an immutable
                    // single-element list.
                    PlayerManager.getInstance().removeMusics(java.util.Collections.singletonList((Music) this.data));
                } else if (item.titleResId == R.string.dlg_share_music) {
                    app.util2.AppUtils.shareMusic(activity, (Music) this.data);
                } else if (item.titleResId == R.string.delete) {
                    DialogArgs dialogArgs = new DialogArgs();
                    dialogArgs.music = (Music) data;
                    // Deleting a track uses CommonDialog kind 1 with only the music set in the
                    // args.
                    CommonDialog.newInstance(1, dialogArgs).show(((BaseActivity) activity).getSupportFragmentManager(), null);

                } else if (item.titleResId == R.string.details) {
                    MusicDetailDialog.newInstance((Music) data, null).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
                return;
            case 1:
                dismiss();
                if (item.titleResId == R.string.operation_play) {
                    // Play, play next and add to queue all use ActionRunnable kind 17 with this
                    // popup, and differ only in the callback code: 9, 10 or 11.
                    com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(
                            17, this, new com.google.android.material.carousel.KindCallback(9)));
                } else if (item.titleResId == R.string.play_next) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(
                            17, this, new com.google.android.material.carousel.KindCallback(10)));
                } else if (item.titleResId == R.string.add_to_queue) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(
                            17, this, new com.google.android.material.carousel.KindCallback(11)));
                } else if (item.titleResId == R.string.add_to_list) {
                    // PlaylistCallback gets a music list in check; mode 0 here opens playlist
                    // selection and mode 1 below shares it.
                    PlaylistCallback androidData = new PlaylistCallback(this, 0);
                    com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(
                            17, this, androidData));
                } else if (item.titleResId == R.string.share_music) {
                    PlaylistCallback androidData = new PlaylistCallback(this, 1);
                    com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(
                            17, this, androidData));
                } else if (item.titleResId == R.string.rename_playlist) {
                    DialogNewPlaylist.newInstance((MusicSet) data).
                            show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (item.titleResId == R.string.hide_folder) {
                    // Hiding the folder runs TaskRunnable code 17 with this popup in the
                    // background; deleting empty lists in type 2 uses code 18.
                    com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(this, 17));
                } else if (item.titleResId == R.string.edit_tags) {
                    Intent intent = new Intent(activity, ActivityEditTags.class);
                    // The set is passed to ActivityEditTags under the extra key KEY_MUSIC_SET.
                    intent.putExtra("KEY_MUSIC_SET", (MusicSet) this.data);
                    activity.startActivity(intent);
                } else if (item.titleResId == R.string.dlg_manage_artwork) {
                    ArtworkDialog.newInstance(new MusicSetArtworkRequest((MusicSet) data))
                            .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (item.titleResId == R.string.add_to_home_screen) {
                    app.util2.AppUtils.createShortcut(activity, (MusicSet) data);
                } else if (item.titleResId == R.string.delete_playlist
                        || item.titleResId == R.string.delete) {
                    DialogArgs setArgs = new DialogArgs();
                    setArgs.musicSet = (MusicSet) data;
                    CommonDialog.newInstance(
                            3,
                            setArgs).show(
                            ((BaseActivity) activity).getSupportFragmentManager(), null);
                }
                return;
            case 2:
                dismiss();
                if (item.titleResId == R.string.equalizer) {
                    AndroidUtil.start(activity, ActivityEqualizer.class);
                } else if (item.titleResId == R.string.list_backup) {
                    CallbackAdapter callbackAdapter = CallbackAdapter.getInstance();
                    // The backup task is queued on the IO executor only when storage is writable;
                    // otherwise the branch does nothing and shows no message.
                    if (AppUtils.isStorageWritable()) {
                        ResourceHelper.getIoExecutor().execute(new TaskDispatchRunnable(callbackAdapter, 22));
                    }
                } else if (item.titleResId == R.string.list_recovery) {
                    new RecoveryListDialog().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (item.titleResId == R.string.list_delete_empty) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(this, 18));
                } else if (item.titleResId == R.string.sort_by) {
                    // Reuses the inherited anchorView, so the sort menu opens where this menu was
                    // anchored.
                    new SortMenu((BaseActivity) activity, 0).show(anchorView);
                } else if (item.titleResId == R.string.select) {
                    // Only user playlists can be edited
                    ArrayList playlists = new ArrayList<>();
                    // Here data must be an ArrayList of MusicSet, and only sets with id above 1
                    // are kept as editable playlists.
                    for (MusicSet set : (ArrayList<MusicSet>) data) {
                        if (set.id > 1) {
                            playlists.add(set);
                        }
                    }
                    // If no user playlist remains, only a toast is shown.
                    if (playlists.isEmpty()) {
                        AppUtils.showToastRes(activity, R.string.playlist_is_empty);
                    } else {
                        // The selection is reset to an empty list before the candidates are
                        // registered, both under keys named for ActivityPlaylistEdit, and only
                        // then is that activity started.
                        Registry.register(new ArrayList<>(), "ActivityPlaylistEdit_SetList_Selected");
                        Registry.register(playlists, "ActivityPlaylistEdit_SetList");
                        activity.startActivity(new Intent(activity, ActivityPlaylistEdit.class));
                    }
                }
                return;
            default:
                dismiss();
                if (item.titleResId == R.string.video_play_2) {
                    // Play does not read data here; BackgroundTask code 15 receives this popup and
                    // runs on the IO executor.
                    ResourceHelper.getIoExecutor().execute(new BackgroundTask(this, 15));
                } else {
                    // Rename and delete both cast data to MediaSet.
                    MediaSet mediaSet = (MediaSet) data;
                    if (item.titleResId == R.string.video_rename) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.video_layout_rename_folder, null);
                        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
                        config.customView = view;
                        config.title = activity.getString(R.string.rename);
                        config.positiveText = activity.getString(R.string.ok);
                        config.negativeText = activity.getString(R.string.cancel);
                        // The window pans for the keyboard, and the keyboard is asked to stay
                        // visible while the dialog is open.
                        config.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                        TextView editText = (AppCompatEditText) view.findViewById(R.id.create_folder_et);
                        // The field starts with the current folder name, and select-all-on-focus
                        // lets typing replace it.
                        editText.setText(mediaSet.name);
                        DataHelper.getInstance().dispatchTagHandler(editText, ThemeViewApplier.TITTLE_BAR, "TAG_DIALOG_EDIT_TEXT");
                        // Input is capped at 120 characters and also goes through FileNameFilter,
                        // with LengthLimitWatcher added below to watch changes.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120),
                                new FileNameFilter(activity)});
                        editText.addTextChangedListener(new LengthLimitWatcher(activity));
                        editText.setSelectAllOnFocus(true);
                        AppUtils.showKeyboardDelayed(editText, activity);
                        // The OK button runs ActionClickListener2 with the edit text, activity,
                        // set and code 1.
                        config.positiveListener = new ActionClickListener2(editText, activity, mediaSet, 1);
                        ViewDialog.show(activity, config);
                    } else if (item.titleResId == R.string.delete) {
                        Bundle bundle = new Bundle();
                        // DeleteConfirmDialog gets mode 1 and the set as a parcelable in its
                        // arguments.
                        bundle.putInt("mode", 1);
                        bundle.putParcelable("set", mediaSet);
                        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
                        deleteConfirmDialog.setArguments(bundle);
                        deleteConfirmDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                    }
                }
                return;
        }
    }

    /**
     * Sets type 1 and data before inflateContent, because loading the items casts data to
     * MusicSet.
     */
    public ItemMenuPopup(BaseActivity musicSetActivity, MusicSet musicSet) {
        super(musicSetActivity, false);
        type = 1;
        this.data = musicSet;
        inflateContent();
    }

}
