/*
 * Shows the actions for one track opened from within a given MusicSet, and runs the chosen one
 * after closing the popup. The track and set are fixed at construction and read by both loadItems
 * and onItemSelected. The set's id decides whether the last entry removes the track from that set
 * or deletes it. Some actions call PlayerManager directly, others open activities or dialogs, and
 * hiding runs as background task code 23 with this popup.
 */
package app.menu;


import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.binding.DialogArgs;

import app.audio.SoundFile;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;

import java.util.ArrayList;
import java.util.List;

import app.player3.MusicUtil;
import app.player3.PlayQueue;
import app.player3.PlayerManager;
import app.player3.QueueResult;

import app.popup.AnchorPopup;
import app.popup.PopupMenuItem;

import sound.effect.equalizer.musicplayer.R;



import app.task.TaskDispatchRunnable;

import app.util.AppUtils;

public final class MusicMenuPopup extends AnchorPopup {

    public final Music music;
    public final MusicSet musicSet;

    public MusicMenuPopup(BaseActivity musicMenuActivity, Music music, MusicSet musicSet) {
        super(musicMenuActivity, false);
        this.music = music;
        this.musicSet = musicSet;
        // Items are inflated only after both fields are set, because loadItems reads them.
        inflateContent();
    }

    @Override
    public final List loadItems() {
        ArrayList<PopupMenuItem> pops = new ArrayList<>();
        pops.add(PopupMenuItem.create(R.string.play_next));
        pops.add(PopupMenuItem.create(R.string.add_to_queue));
        // The label follows music.isPlaying(): false gives add to favourite and true gives
        // unfavorite, and both toggle the same way in onItemSelected.
        if (!music.isPlaying())
            pops.add(PopupMenuItem.create(R.string.add_to_favourite));
        else
            pops.add(PopupMenuItem.create(R.string.music_unfavorite));

        pops.add(PopupMenuItem.create(R.string.add_to_list));
        pops.add(PopupMenuItem.create(R.string.audio_editor_title));
        pops.add(PopupMenuItem.create(R.string.dlg_ringtone));
        pops.add(PopupMenuItem.create(R.string.dlg_manage_artwork));
        pops.add(PopupMenuItem.create(R.string.edit_tags));
        pops.add(PopupMenuItem.create(R.string.hide_music));
        pops.add(PopupMenuItem.create(R.string.details));
        pops.add(PopupMenuItem.create(R.string.share_music));

        // Ids -11, -2 and any positive id get remove, which passes the set to its dialog. Any
        // other id, such as -5 or -6, gets delete, which acts on the track alone.
        if (musicSet.id == -11
                || musicSet.id == -2
                || musicSet.id > 0) {
            pops.add(PopupMenuItem.create(R.string.remove));
        } else
            pops.add(PopupMenuItem.create(R.string.delete));
        return pops;
    }


    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        if (item.titleResId == R.string.play_next) {
            // addNext and addLast take lists, so the track is wrapped in a one-element list.
            ArrayList list = new ArrayList(1);
            list.add(music);
            PlayerManager.getInstance().addNext(list);
        } else if (item.titleResId == R.string.add_to_queue) {
            ArrayList list = new ArrayList(1);
            list.add(music);
            PlayerManager.getInstance().addLast(list);
        } else if (item.titleResId == R.string.add_to_favourite || item.titleResId == R.string.music_unfavorite) {
            PlayerManager.getInstance().toggleFavorite(music);
        } else if (item.titleResId == R.string.add_to_list) {
            ArrayList musicList = new ArrayList(1);
            musicList.add(music);
            ActivityPlaylistSelect.start(activity, musicList, 0);
        } else if (item.titleResId == R.string.audio_editor_title) {
            // The extension taken from folderPath must be a key of SoundFile.supportedFormats;
            // otherwise a toast names the extension and the editor is not opened.
            String extension = AppUtils.getExtension(music.folderPath, false);
            if (!SoundFile.supportedFormats.containsKey(extension)) {
                AppUtils.showToastText(activity, activity.getString(R.string.format_not_support, extension));
            } else {
                Intent intent = new Intent(activity, ActivityAudioEditor.class);
                Bundle bundle = new Bundle();
                // The track is put in a Bundle under the key music, and that bundle goes into the
                // intent under music_bundle.
                bundle.putParcelable("music", music);
                intent.putExtra("music_bundle", bundle);
                activity.startActivity(intent);
            }
        } else if (item.titleResId == R.string.dlg_ringtone) {
            DialogArgs dialogArgs = new DialogArgs();
            dialogArgs.music = music;
            CommonDialog.newInstance(6, dialogArgs).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.titleResId == R.string.dlg_manage_artwork) {
            ArtworkDialog.newInstance(new MusicArtworkRequest(music)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.titleResId == R.string.edit_tags) {
            Intent intent = new Intent(activity, ActivityEditTags.class);
            // Unlike the set menu, a single track goes to ActivityEditTags under KEY_MUSIC.
            intent.putExtra("KEY_MUSIC", music);
            activity.startActivity(intent);
        } else if (item.titleResId == R.string.hide_music) {
            // Hiding runs off the UI thread as TaskDispatchRunnable code 23 with this popup.
            com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(this, 23));
        } else if (item.titleResId == R.string.details) {
            BaseActivity baseActivity = (BaseActivity) activity;
            MusicDetailDialog.newInstance(music, baseActivity.getString(R.string.details)).
                    show(baseActivity.getSupportFragmentManager(), null);
        } else if (item.titleResId == R.string.share_music) {
            app.util2.AppUtils.shareMusic(activity, music);
        } else if (item.titleResId == R.string.remove) {
            DialogArgs dialogArgs = new DialogArgs();
            dialogArgs.music = music;
            dialogArgs.musicSet = musicSet;
            // Remove uses CommonDialog kind 2 with both the track and the set, while delete below
            // uses kind 1 with the track only.
            CommonDialog.newInstance(2, dialogArgs).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.titleResId == R.string.delete) {
            DialogArgs dialogArgs = new DialogArgs();
            dialogArgs.music = music;
            CommonDialog.newInstance(1, dialogArgs)
                    .show(((BaseActivity) activity).getSupportFragmentManager(), null);
        }
    }


}
