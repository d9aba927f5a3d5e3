package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import app.delete.DeleteTask;
import app.storage.ObjectHolder;

/**
 * Lets the user grant the SD card's document tree for a waiting DeleteTask: the chosen tree is
 * kept under "key_document_uri" with a lasting grant, and the task retries its file.
 */
public class ActivityAccredit extends Activity {
    public static final int REQUEST_TREE = 1;

    public int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("key_task_id", 0);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
            } catch (Exception e) {
                release();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri tree = data.getData();
            getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((SharedPreferences) ObjectHolder.getInstance().primary).edit()
                    .putString("key_document_uri", tree.toString()).apply();
        }
        release();
    }

    /** Lets the task go on; without a grant its retry fails. */
    public final void release() {
        DeleteTask task = DeleteTask.getTask(taskId);
        if (task != null) {
            task.continueLatch.countDown();
        }
        finish();
    }
}
