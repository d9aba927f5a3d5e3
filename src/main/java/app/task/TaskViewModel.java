/*
 * Holds the duplicate scan's state: state starts as an in-progress empty snapshot and selection as
 * an empty ordered set. onCleared calls enable() on task, which stops the scan loop in
 * TaskRunnable kind 0.
 */
package app.task;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.PaddingInsetsListener;

import java.util.LinkedHashSet;

public class TaskViewModel extends ViewModel {
    public final MutableLiveData<QueueSnapshot> state;
    public final MutableLiveData selection;
    public boolean pending;
    public PaddingInsetsListener task;

    public TaskViewModel() {
        MutableLiveData<QueueSnapshot> initialState = new MutableLiveData<>(new QueueSnapshot(true, null, 0, 0, null));
        this.state = initialState;
        this.selection = new MutableLiveData(new LinkedHashSet());
    }

    @Override
    public final void onCleared() {
        PaddingInsetsListener md5Task = this.task;
        if (md5Task != null) {
            md5Task.enable();
        }
    }
}
