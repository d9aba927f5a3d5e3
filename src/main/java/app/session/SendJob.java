package app.session;

import app.ui.music.MusicIndexController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The job a session launches for its first pending event; when it has run, the next send launches
 * a new one.
 */
public class SendJob implements Runnable {
    public final MusicIndexController owner;
    public final Object continuation;

    public SendJob(MusicIndexController owner, Object continuation) {
        this.owner = owner;
        this.continuation = continuation;
    }

    @Override
    public void run() {
        ((AtomicInteger) owner.handler).set(0);
    }
}
