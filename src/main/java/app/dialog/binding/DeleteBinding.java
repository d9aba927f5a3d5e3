package app.dialog.binding;

import android.app.Activity;
import android.view.View;

import app.ads.AdSlot;
import app.concurrent.ResourceHelper;
import app.dialog.CommonDialog;
import app.gift.CallbackAdapter;
import app.library.MusicDao;
import app.lyric.DeletedMusicCallback;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.video.list.DeferredTask;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * Removes songs from the library, or with "delete permanently" ticked deletes their files: one
 * song, the songs given, or every song of a set. A music directory (directory set) is only ever
 * deleted.
 */
public final class DeleteBinding extends AdSlot {
    public final boolean directory;

    public DeleteBinding(DialogArgs args, boolean directory) {
        super(args);
        this.directory = directory;
    }

    @Override
    public void bind(CommonDialog dialog) {
        Activity activity = dialog.activity;
        if (directory) {
            dialog.setTitle(R.string.delete_permanently);
            dialog.setMessage(activity.getString(R.string.directory_delete_tip));
            dialog.setOkText(R.string.delete);
            return;
        }
        dialog.setTitle(R.string.remove_from_library);
        if (args.musics != null) {
            dialog.setMessage(activity.getString(R.string.select_musics, args.musics.size()));
        } else if (args.music != null) {
            dialog.setMessage(activity.getString(R.string.delete_file_tip, args.music.title));
        } else {
            dialog.setMessage(activity.getString(R.string.delete_file_tip, app.util2.AppUtils.getSetName(args.musicSet)));
        }
        // The tick box switches the title between removing and deleting.
        dialog.extraLayout.setVisibility(View.VISIBLE);
        dialog.deleteSelect.setSelected(false);
        dialog.listener = new CallbackAdapter(dialog, 0);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        Activity activity = dialog.activity;
        boolean delete = directory || dialog.deleteSelect.isSelected();
        dialog.dismissAllowingStateLoss();
        ResourceHelper.getIoExecutor().execute(() -> {
            List musics = args.musics;
            if (musics == null) {
                musics = args.music != null ? AppUtils.singletonList(args.music)
                        : MusicDao.getInstance().queryMusics(args.musicSet, false);
            }
            if (delete) {
                // kind 8: the deleted songs leave the library (state 2); the duplicate finder then
                // drops them, as it does after a removal
                com.bumptech.glide.AppFunctions.playMusicList(musics, new com.google.android.material.carousel.KindCallback(8),
                        new AppHelper() {
                            @Override
                            public void onPermissionsChanged(int count, ArrayList list) {
                                new DeletedMusicCallback().onPermissionsChanged(count, list);
                                if (count > 0 && activity instanceof ActivityDuplicatedFinder) {
                                    AppUtils.showLongToast(activity, R.string.delete_success);
                                    ((ActivityDuplicatedFinder) activity).clearSelection();
                                }
                            }
                        });
            } else {
                // state 0: removed from the library, kept in "Recently removed"
                for (Object music : musics) {
                    ((Music) music).repeatMode = 0;
                }
                new DeferredTask(musics, activity, null, 3, false).run();
            }
        });
    }
}
