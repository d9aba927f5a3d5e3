package app.media.scan;

import app.video.list.DeferredTask;

import java.util.ArrayList;

/** A media scan run in steps by app.audio.ServiceMessageHandler (case 14). */
public class ScanController {
    /** The handler whose message steps drive the scan. */
    public Object handler;
    /** The files the metadata pass (step 3) works on. */
    public ArrayList items = new ArrayList();
    public DeferredTask deferredTask;
    public ScanClient scanClient;
    public StateListener listener;
    public boolean finished;

    /** Hears each step: 1 started or file list, 2 percent, 3 metadata pass, 4 result. */
    public interface StateListener {
        void onState(int state, Object value);
    }

    public void notifyState(int state, Object value) {
        StateListener l = this.listener;
        if (l != null) {
            l.onState(state, value);
        }
    }

    /** Ends the scan: the client is cancelled and let go. */
    public void finish() {
        this.finished = true;
        ScanClient client = this.scanClient;
        if (client != null) {
            client.cancelSignal.cancel();
            if (client.connection != null) {
                client.connection.disconnect();
            }
            this.scanClient = null;
        }
    }
}
