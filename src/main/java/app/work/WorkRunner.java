package app.work;

import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * One run of a worker: the spec it runs, the worker, the future of its startWork and the result it
 * gave. finish() completes {@link #future} with whether the work must run again.
 */
public final class WorkRunner {
    public static final String TAG = "WorkRunner";

    public final WorkSpec spec;
    public final ListenableWorker listenableWorker;
    public ListenableFuture<ListenableWorker.Result> innerFuture;
    // A run that never reports counts as failed.
    public ListenableWorker.Result result = ListenableWorker.Result.failure();
    public final SettableFuture<Boolean> future = SettableFuture.create();

    public WorkRunner(WorkSpec spec, ListenableWorker listenableWorker) {
        this.spec = spec;
        this.listenableWorker = listenableWorker;
    }

    public void finish() {
        future.set(result instanceof ListenableWorker.Result.Retry);
    }
}
