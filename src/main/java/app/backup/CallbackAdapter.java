/*
 * Gathers several callbacks in one object, and each method casts the target field to its own type:
 * a Music for the stream methods, a ProfileInstallReceiver for install results, an
 * ActivityFeedback for picked URIs, an AppUpdateController for update info, a LockActivity for
 * drag dismissal and a LinkedList for replaceEntry. An adapter built for one role throws
 * ClassCastException in the others. For a Music, openStream creates the file and returns a stream.
 * configure then closes a stream and either deletes the file or registers it in MediaStore.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.io.StreamOpener;
import app.task2.NamedTask;
import app.ui.dispatch.DragDismissListener;
import app.update.UpdateInfoListener;
import app.util.ActivityTracker;
import app.util.Callback;
import app.util.Logger;
import app.util.AppUtils;

import com.google.android.material.R;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.LockActivity;
import com.prisario.music.entity.Music;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.WeakHashMap;

import app.player3.MusicUtil;

import app.settings.preference.MoreSettingsPreference;

import app.profile.InstallResultListener;

public final class CallbackAdapter implements StreamOpener, InstallResultListener, Callback, DragDismissListener, UpdateInfoListener {
    /**
     * Created lazily by getInstance; volatile lets the double-checked locking there publish a
     * fully built adapter to other threads.
     */
    public static volatile CallbackAdapter instance;
    public static CallbackAdapter shared;
    public Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    public CallbackAdapter() {
    }

    /**
     * Type 6 gives an ArrayList target and type 7 a LinkedList, the only kind replaceEntry
     * accepts. Any other value gives a bare Object, which is what getInstance gets by passing 0.
     */
    public CallbackAdapter(int type) {
        switch (type) {
            case 6:
                this.target = new ArrayList();
                return;
            case 7:
                this.target = new LinkedList();
                return;
            default:
                this.target = new Object();
                return;
        }
    }

    public static CallbackAdapter getInstance() {
        if (instance == null) {
            synchronized (CallbackAdapter.class) {
                if (instance == null) {
                    instance = new CallbackAdapter(0);
                }
            }
        }
        return instance;
    }

    @Override // app.io.StreamOpener
    public void configure(OutputStream outputStream, boolean success) {
        AppUtils.closeStream(outputStream);
        Music music = (Music) this.target;
        if (!success) {
            AppUtils.deleteRecursively(new File(music.folderPath));
            return;
        }
        music.albumId = new File(music.folderPath).length();
        Context context = ActivityTracker.getInstance().getApplication();
        Boolean bool = MusicUtil.cachedFlag;
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", music.title);
        contentValues.put("_display_name", new File(music.folderPath).getName());
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("_data", music.folderPath);
        contentValues.put("_size", Long.valueOf(music.albumId));
        contentValues.put("duration", Integer.valueOf(music.artistId));
        contentValues.put("album", music.album);
        contentValues.put("album_id", Long.valueOf(music.addedTime));
        contentValues.put("artist", music.artist);
        contentValues.put("date_added", Long.valueOf(music.fileSize));
        contentValues.put("date_modified", Long.valueOf(music.duration));
        contentValues.put("is_music", Boolean.TRUE);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Looks up an existing MediaStore row by file path. If one exists, it is updated and
            // its id is copied into music.id. Otherwise a new row is inserted and the id is parsed
            // from the returned URI, and music.id is left unchanged when insert returns null.
            cursor = contentResolver.query(uri, new String[]{"_id"}, "_data=?", new String[]{music.folderPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                contentResolver.update(uri, contentValues, "_id=?", new String[]{String.valueOf(id)});
                music.id = id;
                return;
            }
            Uri inserted = contentResolver.insert(uri, contentValues);
            if (inserted != null) {
                music.id = (int) ContentUris.parseId(inserted);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            // Failures are only logged, so music.id keeps its previous value and the caller gets
            // no signal.
            Log.e("CallbackAdapter", "MediaStore query, update or insert failed for " + music.folderPath, e);
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }

    @Override // app.profile.InstallResultListener
    public void onInstallResult(int resultCode, Serializable serializable) {
        // Turns the code into a name for logging; code 9 and any unlisted code give an empty
        // string.
        String str;
        switch (resultCode) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 cast the Serializable to Throwable, so callers must pass a Throwable or
        // null with these codes or the cast fails.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    @Override // app.util.Callback
    public void onResult(Object obj) {
        Uri uri = (Uri) obj;
        ActivityFeedback activityFeedback = (ActivityFeedback) this.target;
        ((ArrayList) activityFeedback.feedbackInfo.items).add(uri);
        activityFeedback.attachmentAdapter.setItems((ArrayList) activityFeedback.feedbackInfo.items);
        activityFeedback.attachmentRecycler.scrollToPosition(AppUtils.sizeOf(activityFeedback.attachmentAdapter.attachments) - 1);
    }

    @Override // app.update.UpdateInfoListener
    public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // updateAvailable is false when the info is null, when type 0 is not allowed but type 1
        // is, when installStatus is 4, or when updateAvailability is 1; in every other case it is
        // true.
        boolean updateAvailable = (appUpdateInfo == null || ((!appUpdateInfo.isUpdateTypeAllowed(0) && appUpdateInfo.isUpdateTypeAllowed(1)) || appUpdateInfo.installStatus() == 4 || appUpdateInfo.updateAvailability() == 1)) ? false : true;
        MoreSettingsPreference moreSettingsPreference = ((app.update.AppUpdateController) this.target).updateDialog;
        // With no updateDialog set nothing changes; otherwise the select box receives the negation
        // of updateAvailable.
        if (moreSettingsPreference != null) {
            AppUtils.setVisibleOrGone(moreSettingsPreference.hotAppItem.getSelectBox(), true ^ updateAvailable);
        }
    }

    @Override // app.ui.dispatch.DragDismissListener
    public void onDragDismiss(View view) {
        // The view is hidden before the activity is ended.
        view.setVisibility(View.GONE);
        AndroidUtil.end((LockActivity) this.target);
    }

    /**
     * Removes every entry whose name equals the new task's, using the iterator so that removal
     * during traversal is allowed, then appends the new task at the end; for [a, b, a] plus a new
     * a the list becomes [b, a]. The new task's name must be non-null because equals is called on
     * it.
     */
    public void replaceEntry(NamedTask namedTask) {
        LinkedList linkedList = (LinkedList) this.target;
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            if (namedTask.name.equals(((NamedTask) it.next()).name)) {
                it.remove();
            }
        }
        linkedList.add(namedTask);
    }

    @Override // app.profile.InstallResultListener
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override // app.io.StreamOpener
    public OutputStream openStream() throws FileNotFoundException {
        Music music = (Music) this.target;
        AppUtils.createFile(music.folderPath, true);
        return new FileOutputStream(music.folderPath);
    }
}
