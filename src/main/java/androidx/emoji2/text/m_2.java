package androidx.emoji2.text;

/**
 * The project's argument-free tasks, merged by the build and chosen by {@code kind} (1 the queue
 * dialog's list-changed notice, 2 and 5 the video and music queue savers, 6 the tempo listeners'
 * notice, 7 the app-open ad, 8 the visualizer stop). Each kind's work joins here with its owner's
 * file.
 */
public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                app.player3.PlayerManager.getInstance().saveQueue();
                return;
            case 6:
                // Posted from another thread: the tempo listeners are told on the main thread.
                app.audio.effect.TempoPresets.notifyListeners();
                return;
            case 7:
                // The app-open ad's time has come: it is no longer pending (the ad stand-ins load none to show).
                app.classify.AdManager.scheduled = false;
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
