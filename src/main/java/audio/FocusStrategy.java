/*
 * Keeps an in-call flag for a focus listener, while subclasses decide how call changes are
 * detected and when listening starts and stops.
 */
package audio;

import app.util.Logger;

import app.player3.AudioFocusManager;

public abstract class FocusStrategy {

    public final AudioFocusManager listener;
    public boolean inCall;
    public boolean active;

    public FocusStrategy(AudioFocusManager listener, boolean inCall) {
        this.listener = listener;
        this.inCall = inCall;
    }

    /**
     * The flag updates on every change, but the listener hears of it only while active is set:
     * -100 on entering a call, -101 on leaving one.
     */
    public final void onStateChanged(boolean inCall) {
        boolean debug = Logger.inCompany;
        if (this.inCall != inCall) {
            this.inCall = inCall;
            if (active) {
                listener.onAudioFocusChange(inCall ? -100 : -101);
            }
        }
    }

    public abstract void startListening();

    public abstract void stopListening();
}
