/*
 * Hides and unhides videos and keeps the list of hidden ones as a JSON index file. Hiding and
 * unhiding both run as a DeleteTask on TaskExecutor. Each task is given the current hidden list
 * from loadHiddenVideos, a progress message and a result callback. hideVideosWithCheck first
 * checks the stored lock settings, and if the lock is not fully set up it sends the user to
 * HideVideoActivity instead of hiding. loadHiddenVideos and saveHiddenVideos read and write the
 * same index with the same key-to-field pairing.
 */
package app.video.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import app.util.Logger;
import app.util.AppUtils;
import app.util.PaddingInsetsListener;
import app.delete.DeleteTask;
import app.delete.PlainFileOperation;
import app.dialog.DeleteCallback;
import app.dialog.ScanResultCallback;
import app.videodialog.ProgressHandler;
import app.sort.SortComparator;
import app.concurrent.ResourceHelper;
import app.player3.UiTask;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.HideVideoActivity;
import com.lb.library.AESUtil;

import executor.TaskExecutor;
import hide.HideAction;
import mediafile.MediaItemFile;
import unhide.UnhideAction;
import video.overlay.PlayerCallbacks;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sound.effect.equalizer.musicplayer.R;

public abstract class HideVideoHelper {
    /**
     * Directory that holds the .hide_video index read by loadHiddenVideos and written by
     * saveHiddenVideos.
     */
    public static final String hideDirectory = Environment.getExternalStorageDirectory() + "/VideoPlayer/Hide_File/";

    public static void unhideVideos(Context context, ArrayList arrayList) {
        ArrayList arrayList2 = loadHiddenVideos();
        ArrayList arrayList3 = AppUtils.mapList(arrayList, new PlayerCallbacks(12));
        DeleteTask deleteTask = new DeleteTask(context, arrayList3);
        deleteTask.cache = new ProgressHandler(context.getString(R.string.video_unhide_message));
        deleteTask.callback = new UnhideAction(arrayList2);
        // Type 1 of VideoOperationCallback reports the result with a toast, refreshes the queue
        // and rescans the library.
        deleteTask.tag = new VideoOperationCallback(context, 1);
        TaskExecutor.getInstance().execute(deleteTask);
    }

    public static void hideVideos(Context context, List list, boolean paddingAtStart, boolean useTask) {
        // With useTask, each item runs as a PlainFileOperation through DeleteTask. Otherwise a
        // UiTask does the work on the IO executor.
        if (useTask) {
            ArrayList arrayList = new ArrayList(list.size());
            for (Object o : list) {
                // Every element of the list must be a MediaItem.
                arrayList.add(new PlainFileOperation(new MediaItemFile((MediaItem) o)));
            }
            DeleteTask deleteTask = new DeleteTask(context, arrayList);
            deleteTask.callback = new PaddingInsetsListener(paddingAtStart);
            deleteTask.tag = new DeleteCallback(context, list);
            TaskExecutor.getInstance().execute(deleteTask);
        } else {
            ResourceHelper.getIoExecutor().execute(new UiTask(context, 20, list, false));
        }
    }

    public static ArrayList loadHiddenVideos() {
        SortComparator c = SortComparator.currentVideoSort();
        // The LinkedHashSet keeps the index's order while dropping entries that MediaItem.equals
        // treats as equal.
        AbstractCollection collection = new LinkedHashSet();
        String f = AppUtils.readFileText(new File(hideDirectory, ".hide_video"));
        try {
            // An exception anywhere in parsing ends the loop, but items already added are still
            // returned. Text that fails at the very start yields an empty list.
            JSONArray jSONArray = new JSONArray(f);
            int k = jSONArray.length();
            for (int i = 0; i < k; ++i) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                MediaItem mediaItem1 = new MediaItem();
                // Keys map to fields in the same pairing that saveHiddenVideos writes, such as
                // "duration" to albumId and "width" to playCount, so the index round-trips.
                mediaItem1.position = jSONObject.optInt("_id", 0);
                mediaItem1.title = jSONObject.optString("title", "unknown");
                mediaItem1.path = jSONObject.optString("path", "unknown");
                mediaItem1.size = jSONObject.optLong("size", 0L);
                mediaItem1.albumId = jSONObject.optInt("duration", 0);
                // Without a default value, a missing "lrcPath" becomes an empty string.
                mediaItem1.album = jSONObject.optString("lrcPath");
                mediaItem1.dateModified = jSONObject.optLong("dateTaken", 0L);
                mediaItem1.playCount = jSONObject.optInt("width", 0);
                mediaItem1.orderIndex = jSONObject.optInt("height", 0);
                mediaItem1.dateAdded = jSONObject.optLong("recentPlayTime", 0L);
                mediaItem1.subtitleIndex = jSONObject.optInt("rememberTime", 0);
                mediaItem1.checked = true;
                mediaItem1.type = 1;
                // Entries whose path fails isValidUri are dropped.
                if (AppUtils.isValidUri(mediaItem1.path)) {
                    // When the path is known but the title is not, the title is rebuilt by
                    // decrypting the file name, and the date is taken from the file's modification
                    // time.
                    if (!mediaItem1.path.equals("unknown") && mediaItem1.title.equals("unknown")) {
                        File file = new File(mediaItem1.path);
                        mediaItem1.title = AESUtil.decrypt(file.getName());
                        mediaItem1.dateModified = file.lastModified();
                    }
                    collection.add(mediaItem1);
                }
            }
        } catch (Exception exception) {
            boolean boolean1 = Logger.inCompany;
        }
        ArrayList arrayList1 = new ArrayList(collection);
        // The list is sorted by the current video sort and reversed afterwards when that sort is
        // marked reverse.
        Collections.sort(arrayList1, c);
        if (c.reverse) {
            Collections.reverse(arrayList1);
        }
        return arrayList1;
    }

    public static void hideVideosWithCheck(Activity activity, ArrayList videoList) {
        // This reads as (no pattern password and no number password) or no question or no answer.
        // Any one of these means the lock is not fully set up.
        if (TextUtils.isEmpty(
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate)
                        .getString("key_safe_pattern_password", null))
                && TextUtils.isEmpty(
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate)
                        .getString("key_safe_number_password", null))
                || TextUtils.isEmpty(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate)
                .getString("key_security_question", ""))
                || TextUtils.isEmpty(
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate)
                        .getString("key_security_answer", null))) {
            ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit()
                    .putString("key_safe_pattern_password", "").apply();
            ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit()
                    .putString("key_safe_number_password", "").apply();
            Intent intent = new Intent(activity, HideVideoActivity.class);
            intent.putParcelableArrayListExtra("key_video_item_list", videoList);
            activity.startActivity(intent);
        } else {
            // With the lock set up, hiding starts at once. HideAction receives the list that is
            // already hidden, and ScanResultCallback with type 1 handles the result.
            ArrayList arrayList2 = loadHiddenVideos();
            ArrayList mediaItemList = AppUtils.mapList(videoList, new PlayerCallbacks(11));
            DeleteTask deleteTask = new DeleteTask(activity, mediaItemList);
            deleteTask.cache = new ProgressHandler(activity.getString(R.string.video_hide_message));
            deleteTask.callback = new HideAction(arrayList2);
            deleteTask.tag = new ScanResultCallback(activity, 1);
            TaskExecutor.getInstance().execute(deleteTask);
        }
    }

    public static void saveHiddenVideos(ArrayList videoList) {
        try {
            JSONArray jSONArray = new JSONArray();
            // Every element must be a MediaItem. The list given is written as the whole index.
            for (MediaItem media : (ArrayList<MediaItem>) videoList) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("_id", media.position);
                jSONObject.put("title", media.title);
                jSONObject.put("path", media.path);
                jSONObject.put("size", media.size);
                jSONObject.put("duration", media.albumId);
                jSONObject.put("lrcPath", media.album);
                jSONObject.put("recentPlayTime", media.dateAdded);
                jSONObject.put("rememberTime", media.subtitleIndex);
                jSONObject.put("dateTaken", media.dateModified);
                jSONObject.put("width", media.playCount);
                jSONObject.put("height", media.orderIndex);
                jSONArray.put(jSONObject);
            }
            File file = new File(hideDirectory, ".hide_video");
            // The file is created before the write so the text has a target.
            AppUtils.createFile(file.getAbsolutePath(), false);
            AppUtils.writeStringToFile(jSONArray.toString(), file, false);
        } catch (Exception exception) {
            boolean boolean1 = Logger.inCompany;
        }
    }
}
