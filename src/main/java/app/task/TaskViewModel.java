package app.task;

import androidx.lifecycle.ViewModel;

import app.util.PaddingInsetsListener;

import java.util.LinkedHashSet;

public class TaskViewModel extends ViewModel {
    /**
     * Starts with an empty progress snapshot: no music and zero counts.
     */
    public final androidx.lifecycle.a0_2 state;
    public final androidx.lifecycle.a0_2 selection;
    public boolean pending;
    public PaddingInsetsListener task;

    public TaskViewModel() {
        androidx.lifecycle.a0_2 initialState = new androidx.lifecycle.a0_2(new QueueSnapshot(true, null, 0, 0, null));
        this.state = initialState;
        this.selection = new androidx.lifecycle.a0_2(new LinkedHashSet());
    }

    @Override
    public final void onCleared() {
        // Enabling the listener stops an MD5 scan that is still running.
        PaddingInsetsListener md5Task = this.task;
        if (md5Task != null) {
            md5Task.enable();
        }
    }
}
