/*
 * Handles one button click on several different dialogs, and the integer mode chosen at
 * construction picks the action. The actions are renaming a lyric file, a video folder, a subtitle
 * file or an equalizer effect group; opening permission settings; and asking for or declining
 * runtime permissions. The three Object fields carry each mode's inputs and are cast on every
 * click, so they must match the mode. The rename modes 0 to 2 queue a DeleteTask and do no file
 * work on the click itself. Mode 4 writes the new name straight into the database.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util3.AppHelper;
import app.util4.Utils;
import app.util2.Preferences;
import app.util2.StringUtils;
import app.delete.DeleteTask;
import app.delete.ModeFileOperation;
import app.media.MediaManager;
import app.media.browse.LyricSource;
import app.media.query.FolderMediaQuery;
import app.media.tasks.PlaylistBackup;
import app.video.files.HideVideoHelper;
import app.video.files.VideoOperationCallback;
import app.dialog3.BaseDialog;
import app.dialog4.ThemedDialog;
import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.equalizer.EqualizerManager;
import app.videodialog.LyricFileOperationDialog;
import app.permission.PermissionCallbacks;
import app.permission.PermissionRequest;
import app.permission.PermissionResult;
import androidx.core.app.ActivityCompat;
import video.overlay.PlayerCallbacks;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * A mode that does not match the objects held in host, extra and payload fails with a
 * ClassCastException when clicked.
 */
public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Cases 0 to 4 have their own branches, and every other value, including the 5 set by the
     * no-arg constructor, takes the permission branch.
     */
    public final int mode;
    public Object host;
    public Object extra;
    public Object payload;

    /**
     * Only mode is set here, and the permission branch that mode 5 reaches reads host, extra and
     * payload, so they must be filled in before the dialog is shown.
     */
    public ActionClickListener2() {
        mode = 5;
    }

    /**
     * Here extra holds the Activity that later toasts and task constructors use.
     */
    public ActionClickListener2(Object host, Activity activity, Object payload, int mode) {
        this.mode = mode;
        this.host = host;
        this.extra = activity;
        this.payload = payload;
    }

    /**
     * This constructor places the fields differently: the dialog goes in payload, the input field
     * in host and the Parcelable entity in extra.
     */
    public ActionClickListener2(ThemedDialog dialog, EditText editText, Parcelable parcelable, int mode) {
        this.mode = mode;
        this.payload = dialog;
        this.host = editText;
        this.extra = parcelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                String inputText = AppUtils.getTrimmedText((EditText) host, false);
                boolean isEmpty = TextUtils.isEmpty(inputText);
                ThemedDialog dialogFragment = (ThemedDialog) payload;
                // An empty name shows a toast and leaves the dialog open so the user can retry.
                if (isEmpty) {
                    AppUtils.showLongToast(dialogFragment.activity, R.string.equalizer_edit_input_error);
                } else {
                    // The dialog closes before the existence check, so a name clash ends with only
                    // a toast.
                    dialog.dismiss();
                    LyricFile lyricFile = (LyricFile) extra;
                    // The typed name always gets ".lrc" appended, so the input "song" becomes the
                    // file "song.lrc" in the lyric's own parent folder.
                    File newLyricFile = new File(lyricFile.parentPath, Utils.concat(inputText, ".lrc"));
                    if (newLyricFile.exists()) {
                        AppUtils.showLongToast(dialogFragment.activity, R.string.name_exist);
                    } else {
                        String oldPath = newLyricFile.getAbsolutePath();
                        // DeleteCallback keeps this listener and the target file, and on a
                        // positive result it reads extra back as the LyricFile to get the old
                        // path.
                        DeleteCallback callback = new DeleteCallback(this, newLyricFile);
                        Application app = ActivityTracker.getInstance().getApplication();
                        // The task holds exactly one operation, tagged mode 1, which wraps the
                        // original LyricFile and the target path.
                        DeleteTask task = new DeleteTask(app, AppUtils.singletonList(new ModeFileOperation(new LyricSource(lyricFile, oldPath), 1)));
                        task.tag = callback;
                        task.callback = new PlaylistBackup(9);
                        com.bumptech.glide.AppFunctions.initPlayerConfig().enqueue(task);
                    }
                }
                break;
            }
            case 1: {
                String inputText2 = AppUtils.getTrimmedText(((AppCompatEditText) this.host), false);
                if (TextUtils.isEmpty(inputText2)) {
                    // An empty folder name shows a toast, and the dialog stays open.
                    Activity activity = (Activity) extra;
                    AppUtils.showLongToast(activity, R.string.video_folder_name_null);
                } else {
                    // The MediaSet's name is used as the folder's full path.
                    String oldFolderPath = ((MediaSet) payload).name;
                    File oldFolder = new File(oldFolderPath);
                    // The new folder sits next to the old one, so "/sdcard/Movies" renamed to
                    // "Clips" becomes "/sdcard/Clips".
                    String newFolderPath = Utils.buildTwo(new StringBuilder().append(oldFolder.getParent()), File.separator, inputText2);
                    // If the target folder already exists, the rename is refused with a toast and
                    // the dialog stays open.
                    if (com.google.android.gms.internal.ads.SmallHelpers.fileExists(newFolderPath)) {
                        AppUtils.showLongToast((Activity) extra, R.string.name_exist);
                    } else {
                        String videoHideDirectory = HideVideoHelper.hideDirectory;
                        FolderMediaQuery query = new FolderMediaQuery(oldFolderPath);
                        MediaManager manager = MediaManager.getInstance();
                        // Every media item found under the old folder is mapped, through
                        // ModeHelper with the old and new paths, into one entry of the task's
                        // list.
                        List mediaList = (List) manager.query(query).data;
                        android.support.v4.media.session.ModeHelper library = new android.support.v4.media.session.ModeHelper(7, oldFolderPath, newFolderPath);
                        ArrayList renameInfo = AppUtils.mapList(mediaList, library);
                        DeleteTask task = new DeleteTask((Activity) extra, renameInfo);
                        PlayerCallbacks callback = new PlayerCallbacks(10);
                        task.callback = callback;
                        VideoOperationCallback recoveryCallback = new VideoOperationCallback((Activity) extra, 0);
                        task.tag = recoveryCallback;
                        com.bumptech.glide.AppFunctions.initPlayerConfig().enqueue(task);
                        // The dialog closes only after the task is queued, so both error paths
                        // above keep it open.
                        dialog.dismiss();
                    }
                }
                break;
            }
            case 2: {
                // Mode 2 follows mode 0 for a VideoSubtitleFile, keeping the file's own extension
                // (a subtitle stays readable by its format's parser), with the dialog closed
                // before the name check.
                String inputText3 = AppUtils.getTrimmedText((EditText) this.host, false);
                // This blank check uses isBlankString, where mode 0 uses TextUtils.isEmpty.
                boolean isBlank = AppUtils.isBlankString(inputText3);
                LyricFileOperationDialog dialogFragment2 = (LyricFileOperationDialog) this.payload;
                if (isBlank) {
                    AppUtils.showLongToast(dialogFragment2.activity, R.string.video_equize_edit_input_error);
                } else {
                    dialog.dismiss();
                    VideoSubtitleFile subtitleFile = (VideoSubtitleFile) extra;
                    File newSubtitleFile = new File(subtitleFile.parentPath, Utils.concat(inputText3, AppUtils.getExtension(subtitleFile.fileName, true)));
                    if (newSubtitleFile.exists()) {
                        AppUtils.showLongToast(dialogFragment2.activity, R.string.name_exist);
                    } else {
                        BActivity activity2 = dialogFragment2.activity;
                        String oldPath2 = newSubtitleFile.getAbsolutePath();
                        String videoHideDirectory = HideVideoHelper.hideDirectory;
                        ArrayList recoveryInfo = new ArrayList();
                        // As in mode 0 this is a single mode-1 operation, with the target path and
                        // the subtitle entity passed in the reverse order.
                        recoveryInfo.add(new ModeFileOperation(new LyricSource(oldPath2, subtitleFile), 1));
                        DeleteTask recoveryTask = new DeleteTask(activity2, recoveryInfo);
                        recoveryTask.cache = new PlaylistBackup(12);
                        // The completion callback receives the subtitle entity and the new path.
                        app.concurrent.AppHelper callback = new app.concurrent.AppHelper(subtitleFile, oldPath2);
                        recoveryTask.callback = callback;
                        com.bumptech.glide.AppFunctions.initPlayerConfig().enqueue(recoveryTask);
                    }
                }
                break;
            }
            case 3: {
                PermissionResult permissionResult = (PermissionResult) payload;
                AppHelper appHelper = (AppHelper) this.host;
                // The host helper opens the settings screen for the given permission result, using
                // the Activity held in extra.
                appHelper.openPermissionSettings((Activity) extra, permissionResult);
                Preferences preferences = Preferences.getInstance();
                // The stored shortcut-permission flag is cleared once settings have been opened.
                preferences.putBoolean("preference_shortcut_permission", false);
                BaseDialog.dismissAll();
                break;
            }
            case 4: {
                String inputText4 = AppUtils.getTrimmedText((EditText) this.host, false);
                boolean blankError = StringUtils.isBlank(inputText4);
                Activity activity3 = (Activity) extra;
                if (blankError) {
                    AppUtils.showLongToast(activity3, R.string.equalizer_edit_input_error);
                } else if (MusicDao.getInstance().hasEffectGroup(inputText4)) {
                    AppUtils.showLongToast(activity3, R.string.name_exist);
                } else {
                    dialog.dismiss();
                    EqualizerManager manager = EqualizerManager.getInstance();
                    EffectGroup group = (EffectGroup) payload;
                    // The in-memory group takes the new name before the database write, and the
                    // code does not change it back if the write fails.
                    group.name = inputText4;

                    boolean saved = false;
                    MusicIndexController dbHelper = (MusicIndexController) MusicDao.getInstance().target;
                    try {
                        SQLiteDatabase db = dbHelper.openDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", String.valueOf(inputText4));
                        // saved becomes true only when at least one effect_group row with the
                        // group's id was updated.
                        saved = (db.update("effect_group", values, "_id = ?", new String[]{String.valueOf(group.groupId)}) > 0);
                    } catch (Exception e) {
                        boolean debug = Logger.inCompany;
                    } finally {
                        // The database is closed on both the success path and the exception path.
                        dbHelper.closeDatabase();
                    }

                    if (saved) {
                        EffectGroup DAOgroup = manager.currentGroup;
                        boolean equals = DAOgroup.equals(group);
                        // If the renamed group is the current one, its cached copy is renamed too
                        // and event 6 is posted; otherwise event 4 is posted.
                        int eventType = equals ? 6 : 4;
                        if (equals) {
                            DAOgroup.name = inputText4;
                        }
                        EqualizerManager.postEvent(eventType);
                        AppUtils.showLongToast(activity3, R.string.rename_success);
                    } else {
                        AppUtils.showLongToast(activity3, R.string.failed);
                    }
                }
                break;
            }
            default: {
                // All BaseDialogs are dismissed before either button is handled.
                BaseDialog.dismissAll();
                PermissionRequest request = (PermissionRequest) this.extra;
                int type = request.requestCode;
                // -1 is DialogInterface.BUTTON_POSITIVE, and any other button counts as declining.
                if (which == -1) {
                    String[] permissions = request.permissions;
                    Object hostObj = this.host;
                    // The host is checked as a support Fragment first, then as a framework
                    // Fragment, then as an Activity.
                    if (hostObj instanceof Fragment) {
                        ((Fragment) hostObj).requestPermissions(permissions, type);
                    } else if (hostObj instanceof android.app.Fragment) {
                        ((android.app.Fragment) hostObj).requestPermissions(permissions, type);
                    } else if (hostObj instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) hostObj, permissions, type);
                    } else {
                        throw new RuntimeException("Host must be an Activity or Fragment!");
                    }
                } else {
                    // A null callback means a decline is silently dropped.
                    PermissionCallbacks checker = (PermissionCallbacks) this.payload;
                    if (checker != null) {
                        String[] permissions = request.permissions;
                        checker.onPermissionDenied(type, Arrays.asList(permissions));
                    }
                }
            }
        }
    }
}
