/*
 * Runnable with two jobs picked by kind, which only the chosen constructor sets. Kind 0 opens
 * ActivityAccredit for a DeleteTask when that task has a cache object; kind 1 keeps just the task,
 * and its run only reads task.tag.
 */
package app.delete;

import android.content.Context;
import android.content.Intent;

import app.media.tasks.PlaylistBackup;
import app.util3.AppHelper;
import com.prisario.file.dialog.ActivityAccredit;

public final class AccreditRunnable implements Runnable {
    public final int kind;
    public final DeleteTask task;

    public AccreditRunnable(DeleteTask task) {
        this.kind = 0;
        this.task = task;
    }

    /**
     * The four-argument form sets kind 1 and keeps only the task.
     */
    public AccreditRunnable(DeleteTask task, FileOperation target, int iconRes, int priority) {
        this.kind = 1;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DeleteTask task = this.task;
                PlaylistBackup cache = task.cache;
                if (cache != null) {
                    // Progress is posted as -1, -1 just before the grant screen starts.
                    task.postProgress(-1, -1);
                    PlaylistBackup callback = task.cache;
                    Context activity = task.context;
                    int taskId = task.taskId;
                    callback.getClass();
                    Intent intent = new Intent(activity, ActivityAccredit.class);
                    intent.putExtra("key_task_id", taskId);
                    // A new task is needed because task.context may not be an Activity. The task
                    // id lets the grant screen find this task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            }
            default: {
                DeleteTask task = this.task;
                // Kind 1 calls only getClass on task.tag, and only when it is set.
                AppHelper listener = task.tag;
                if (listener != null) {
                    listener.getClass();
                }
                break;
            }
        }
    }
}
