/*
 * One class with two roles chosen by kind. getInstance builds a shared kind-0 object whose
 * pendingList holds a TaskRunnable and whose pendingSet holds a Handler; SafeLockListener uses
 * these to schedule that task. Kind 1 instead keeps Glide requests in a weak-keyed set and a list.
 * For kind 1, remove drops a request from both containers and clears it, and toString reports the
 * set size and the paused flag.
 */
package app.safelock;

import android.os.Handler;

import app.dialog.TaskRunnable;
import com.bumptech.glide.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestQueue {
    public static RequestQueue instance;
    
    public static RequestQueue getInstance() {
        // Synchronizing on the class makes concurrent first calls share one instance. The Handler
        // binds to the looper of the thread that makes the first call.
        synchronized (RequestQueue.class) {
            if (instance == null) {
                RequestQueue req = new RequestQueue(0);
                // The shared instance starts out paused.
                req.paused = true;
                req.pendingList = new TaskRunnable(req, 15);
                req.pendingSet = new Handler();
                instance = req;
            }
            return instance;
        }
    }
    
    public boolean paused;
    public final int kind;
    public Object pendingSet;
    public Object pendingList;
    
    public RequestQueue(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                pendingSet = Collections.newSetFromMap(new WeakHashMap<>());
                pendingList = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    /**
     * A null request counts as removed: it returns true with nothing cleared.
     */
    public boolean remove(Request request) {
        Set numRequests;
        boolean r;
        if (request == null) {
            r = true;
        } else {
            numRequests = (Set) this.pendingSet;
            r = numRequests.remove(request);
            // The list removal runs before the || check, so both containers are always tried. The
            // request is cleared only if it was found in at least one.
            if (((ArrayList) this.pendingList).remove(request) || r) {
                r = true;
            } else {
                r = false;
            }
            if (r) {
                request.clear();
            }
        }
        return r;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // numRequests counts only the weak set, not the list.
                return super.toString() + "{numRequests=" + ((Set) this.pendingSet).size() + ", isPaused=" + this.paused + "}";
            default:
                return super.toString();
        }
    }
}
