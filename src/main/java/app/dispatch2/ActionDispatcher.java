/*
 * Pairs a load request with a newly created PaddingInsetsListener held as its queue. post wraps a
 * dispatcher, its urgency flag and a request in a DispatchRunnable built with mode 1 and hands it
 * to the shared MultiHolder.
 */
package app.dispatch2;

import androidx.constraintlayout.widget.StatusValue;
import androidx.lifecycle.DispatchRunnable;

import app.util.MultiHolder;
import app.util.PaddingInsetsListener;

import loading.LoadRequest;

public final class ActionDispatcher {

    public final LoadRequest host;
    public final PaddingInsetsListener queue;

    public ActionDispatcher(LoadRequest host) {
        this.host = host;
        this.queue = new PaddingInsetsListener();
    }

    public static void post(ActionDispatcher dispatcher, StatusValue request, boolean urgent) {
        // Throws NullPointerException for a null dispatcher before any task is built or posted.
        dispatcher.getClass();
        DispatchRunnable task = new DispatchRunnable(dispatcher, urgent, request, 1);
        MultiHolder.getInstance().post(task);
    }
}
