/*
 * Asks the user, through MediaStore's system consent dialog, to allow a delete or a change of the
 * media URIs that Registry holds for a waiting DeleteTask. The task id and request type come from
 * the launch intent. The user's choice comes back through onActivityResult. answer() stores it in
 * the task's flag for that type, counts down the matching latch so the waiting side resumes, and
 * closes the screen.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import app.delete.DeleteTask;
import app.util.Registry;

import java.util.List;

/**
 * Asks the system, for a waiting DeleteTask, to let the app delete (type 1) or change (type 2)
 * media files it does not own, then tells the task the answer and releases it.
 */
public class ActivityScopeAccredit extends Activity {
    /** 1 while a request is on screen, 0 otherwise. */
    public static int state;

    public int taskId;
    public int permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("key_task_id", 0);
        permissionType = getIntent().getIntExtra("key_permission_type", 1);
        // The fields are read before this return, so a recreated screen still answers the right
        // task when the dialog's result arrives, without sending a second request.
        if (savedInstanceState != null) {
            return;
        }
        // Any type other than 1 reads the write-request list.
        List<Uri> uris = (List<Uri>) Registry.take(permissionType == 1 ? "key_scope_delete_uris" : "key_scope_write_uris", true);
        // Before Android 11 nothing needs asking.
        if (Build.VERSION.SDK_INT < 30 || uris == null || uris.isEmpty()) {
            // Below API 30 this answers true. On API 30 or higher, a missing or empty list answers
            // false.
            answer(Build.VERSION.SDK_INT < 30);
            return;
        }
        PendingIntent request = permissionType == 1
                ? MediaStore.createDeleteRequest(getContentResolver(), uris)
                : MediaStore.createWriteRequest(getContentResolver(), uris);
        try {
            state = 1;
            // The request code is not checked later, because onActivityResult relies on the
            // permissionType field.
            startIntentSenderForResult(request.getIntentSender(), permissionType, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK, including the user backing out, counts as a refusal.
        answer(resultCode == RESULT_OK);
    }

    public final void answer(boolean granted) {
        state = 0;
        DeleteTask task = DeleteTask.getTask(taskId);
        // When the task is gone, the answer is dropped, but state still resets and the screen
        // still closes.
        if (task != null) {
            if (permissionType == 1) {
                task.deleteAllowed = granted;
                task.deleteLatch.countDown();
            } else {
                task.writeGranted = granted;
                task.writeLatch.countDown();
            }
        }
        finish();
    }
}
