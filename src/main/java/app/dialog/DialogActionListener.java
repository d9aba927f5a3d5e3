/*
 * A dialog button listener that stores an integer kind plus two untyped objects and, on click,
 * switches on kind to run one of several unrelated actions. These actions are deleting a lyric or
 * subtitle file, dismissing a configured dialog, restoring deleted music, hiding videos,
 * overwriting or deleting a saved equalizer effect group, or opening permission settings. The
 * runtime types of target and payload are set only by the kind, so each caller must pass matching
 * objects or the casts in onClick throw ClassCastException. All three constructors fill the same
 * three fields.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import app.collection.ListIndexUtil;
import app.concurrent.MainHandler;
import app.concurrent.ResourceHelper;
import app.delete.DeleteTask;
import app.delete.PlainFileOperation;
import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.equalizer.EffectRefreshTask;
import app.equalizer.EqualizerManager;
import app.library.MusicDao;
import app.lyric.DeletedMusicCallback;
import app.media.browse.LyricSource;
import app.parcel.TypedWrapper;
import app.ui.music.MusicIndexController;
import app.permission.PermissionResult;
import app.progress.ProgressDialog2;
import app.settings.preference.NotificationPreference;
import app.media.tasks.PlaylistBackup;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util2.Preferences;
import app.video.files.HideVideoHelper;
import app.videodialog.LyricFileOperationDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.LyricFile;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.VideoActivityEqualizer;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class DialogActionListener implements DialogInterface.OnClickListener
{
    /**
     * Cases exist for every value from 0 to 9; any other value runs the default branch, which
     * treats target as a NotificationPreference.
     */
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this is the LyricFile, and ScanResultCallback later reads it back through this
     * field to find the path.
     */
    public final Object payload;

    public DialogActionListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** The form the effect-group and video dialogs use: payload first, kind last. */
    public DialogActionListener(Object payload, Object target, int kind) {
        // Only reorders arguments; with an Activity as first argument, Java picks the more
        // specific constructor at the bottom, which stores the same fields.
        this(kind, target, payload);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        var kind = this.kind;
        var target = this.target;
        var payload = this.payload;
        // The default label comes first, but Java still runs it only when no case matches.
        switch (kind) {
            default:
            {
                var pod = ((NotificationPreference)target);
                // Payload must be the PermissionResult the settings screen reports to; the lock
                // flag is cleared and every BaseDialog closed afterwards.
                pod.permissionHelper.openPermissionSettings(pod.activity, (PermissionResult)payload);
                Preferences.getInstance().putBoolean("preference_lock_permission", false);
                BaseDialog.dismissAll();
                break;
            }
            case 0:
            {
                // The confirmation closes at once; the deletion runs later on a queue.
                dialog.dismiss();
                // The callback gets this listener so that, once the delete reports successes, it
                // can reach the LyricFile through payload.
                var resultCallback = new ScanResultCallback(this, 0);
                Application application = ActivityTracker.getInstance().getApplication();
                // The one lyric file is wrapped as a single-element list of file operations, using
                // the application context from ActivityTracker.
                var delTask = new DeleteTask(application, AppUtils.singletonList(new PlainFileOperation(new LyricSource((LyricFile)payload, ""))));
                delTask.tag = resultCallback;
                delTask.callback = new PlaylistBackup(8);
                com.bumptech.glide.AppFunctions.initPlayerConfig().enqueue(delTask);
                break;
            }
            case 4:
            {
                dialog.dismiss();
                // Target is the lyric dialog whose activity hosts the task. Unlike kind 0, this
                // task goes straight to the IO executor.
                var activity = ((LyricFileOperationDialog)target).activity;
                ArrayList list = new ArrayList<>();
                VideoSubtitleFile file = (VideoSubtitleFile)payload;
                list.add(new PlainFileOperation(new TypedWrapper(file, 7)));
                var delTask = new DeleteTask(activity, list);
                delTask.cache = new PlaylistBackup(12);
                delTask.callback = new MultiHolder(file, 8);
                ResourceHelper.getIoExecutor().execute(delTask);
                break;
            }
            case 8:
            {
                // Kinds 8 and 7 only close the dialog matching the config. Kind 7 unwraps the
                // activity from the ModeHelper's primary field.
                BaseDialog.dismissByConfig((ActivityAudioEditor)target, (MaterialDialogConfig)payload);
                break;
            }
            case 7:
            {
                BaseDialog.dismissByConfig((VideoActivityEqualizer)((android.support.v4.media.session.ModeHelper)target).primary, (MaterialDialogConfig)payload);
                break;
            }
            case 9:
            {
                BaseDialog.dismissAll();
                var music = (ActivityDeletedMusic)target;
                // The activity is flagged busy and a waiting dialog shown before playMusicList
                // starts on the payload list.
                music.isProcessing = true;
                ProgressDialog2.show(music, app.util2.AppUtils.createProgressDialog(music, music.getString(R.string.common_waiting)));
                com.bumptech.glide.AppFunctions.playMusicList((ArrayList)payload, new com.google.android.material.carousel.KindCallback(29), new DeletedMusicCallback());
                break;
            }
            case 1:
            {
                // Here payload is the activity and target the list, the reverse of kind 3;
                // swapping them at a call site breaks the casts.
                HideVideoHelper.hideVideos((ActivityRecoverVideo)payload, (ArrayList)target, false, true);
                dialog.dismiss();
                break;
            }
            case 2:
            {
                var mediaItem = (MediaItem)target;
                // The single MediaItem becomes a one-element list so the checked hide path can
                // take it.
                var videos = ListIndexUtil.listOf(mediaItem);
                HideVideoHelper.hideVideosWithCheck((Activity)payload, videos);
                dialog.dismiss();
                break;
            }
            case 3:
            {
                HideVideoHelper.hideVideos((Activity)payload, (ArrayList)target, false, true);
                dialog.dismiss();
                break;
            }
            case 5:
            {
                dialog.dismiss();
                var edm = EqualizerManager.getInstance();
                var grp = edm.currentGroup;
                // The live group's settings are copied, and the copy takes the target's id and
                // name, so the saved row is overwritten with the current sound under its old
                // identity.
                EffectGroup grpC = grp.copy();
                grpC.groupId = ((EffectGroup)target).groupId;
                grpC.name = ((EffectGroup)target).name;
                boolean updated = MusicDao.getInstance().updateEffectGroup(grpC);
                BActivity act = (ActivityEqualizer)payload;
                if (updated) {
                    // Only after a successful write does the live group take that identity. On
                    // failure it stays untouched and only a toast appears.
                    grp.copyFrom(grpC);
                    EqualizerManager.postEvent(6);
                    act.onBackPressed();
                    AppUtils.showLongToast(act, R.string.succeed);
                } else {
                    AppUtils.showLongToast(act, R.string.failed);
                }
                break;
            }
            case 6:
            {
                dialog.dismiss();
                var edm = EqualizerManager.getInstance();
                EffectGroup group = (EffectGroup)target;
                // The row is deleted directly through the DAO's helper. An exception counts as
                // zero rows, and finally closes the database either way.
                MusicIndexController helper = (MusicIndexController) MusicDao.getInstance().target;
                int res;
                try {
                    res = helper.openDatabase().delete("effect_group", "_id = ?", new String[]{String.valueOf(group.groupId)});
                } catch (Exception e) {
                    res = 0;
                } finally {
                    helper.closeDatabase();
                }
                // Deleting an existing id reports 1 row, so deleted is true; an unknown id reports
                // 0.
                boolean deleted = (res > 0);
                Activity act = (Activity)payload;
                if (deleted) {
                    EffectGroup grp = edm.currentGroup;
                    int what = 7;
                    // If the deleted group is the active one, the manager falls back to id 1 under
                    // the custom preset (skipped when already 1), resyncs, clears the flag, and
                    // schedules a tagged save 1000 ms later; event 7 is posted, while any other
                    // deleted group posts event 4.
                    if (grp.equals(group)) {
                        if (grp.groupId != 1) {
                            grp.groupId = 1;
                            grp.presetIndex = R.string.custom;
                            edm.preferences.putGroupId(1);
                        }
                        edm.syncGroup(false, false);
                        edm.preferences.putBoolean("key_effect_group", false);
                        MainHandler.postDelayedTag("saveCustomEffectGroup", new EffectRefreshTask(edm, 1), 1000L);
                    } else what = 4;
                    EqualizerManager.postEvent(what);
                    AppUtils.showLongToast(act, R.string.delete_success);
                } else {
                    AppUtils.showLongToast(act, R.string.delete_failed);
                }
                break;
            }
        }
    }

    /**
     * Same field layout as the (payload, target, kind) constructor, chosen by overload resolution
     * when the first argument is typed as an Activity.
     */
    public DialogActionListener(Activity activity, Object target, int kind) {
        this.kind = kind;
        payload = activity;
        this.target = target;
    }
}
