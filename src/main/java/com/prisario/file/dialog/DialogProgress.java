package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.delete.DeleteTask;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * Shows how far a DeleteTask has got ("key_progress" of "key_total") and lets the user cancel it.
 * Each update arrives as a new start; an open screen takes it over and the new one closes, and a screen whose task
 * has ended closes, in whatever order the starts arrive.
 */
public class DialogProgress extends Activity {
    public static DialogProgress current;

    public int taskId;
    public ProgressBar progressBar;
    public TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (current != null && current != this && !current.isFinishing()) {
            current.update(getIntent());
            finish();
            return;
        }
        current = this;
        int padding = AppUtils.dpToPx(this, 24);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar);
        countView = new TextView(this);
        countView.setGravity(Gravity.END);
        layout.addView(countView);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> {
            DeleteTask task = DeleteTask.getTask(taskId);
            if (task != null) {
                task.cancelToken.enable();
            }
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
        update(getIntent());
    }

    /** Shows index of total; closes once all are done or the task has ended. */
    public final void update(Intent intent) {
        taskId = intent.getIntExtra("key_task_id", 0);
        int progress = intent.getIntExtra("key_progress", 0);
        int total = intent.getIntExtra("key_total", 0);
        if (total > 0 && progress >= total || DeleteTask.getTask(taskId) == null) {
            finish();
            return;
        }
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(Math.max(progress, 0));
        countView.setText(Math.max(progress, 0) + "/" + Math.max(total, 0));
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
