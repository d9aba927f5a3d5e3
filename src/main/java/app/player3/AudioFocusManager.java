/*
 * Runs the app's audio focus and volume handling as a lazily created singleton. Focus requests and
 * releases go through an AudioFocusController chosen by SDK level, and this class changes the
 * controller's paused and pending flags and its FocusStrategy inside the controller's lock. Focus
 * changes arrive in onAudioFocusChange, which stops or restarts PlayerManager. It uses
 * pausedByTransientLoss, pausedAt and pendingFocusGain to decide whether regaining focus should
 * resume playback. Volume keys go through adjustVolume, and a volume-change receiver stays
 * registered only while at least one Refreshable listener is added.
 */
package app.player3;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.SystemStateReceiver;

import com.prisario.music.service.MediaButtonReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;

import audio.AudioFocusController;
import audio.AudioFocusOreo;
import audio.FocusStrategy;
import audio.LegacyAudioFocus;
import app.audio.ServiceMessageHandler;
import app.media.tasks.ItemLoader;
import app.util2.Preferences;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    public static AudioFocusManager instance;
    public final AudioFocusController focusController;
    public final ComponentName mediaButtonReceiver;

    /**
     * PlaybackStateHandler sets this only after the media button receiver registers successfully,
     * and clears it before unregistering.
     */
    public boolean mediaButtonRegistered;

    public SystemStateReceiver volumeReceiver;
    public ServiceMessageHandler volumeHandler;

    /**
     * Raw list of Refreshable objects; whether it is empty decides if volumeReceiver is
     * registered, see updateVolumeReceiver.
     */
    public final ArrayList listeners;

    /**
     * Set on a permanent loss while playing, when startedCount is 0 and the resume dialog
     * preference is on; requestFocus clears it.
     */
    public boolean pendingResume;
    /**
     * When true, the next gain or -101 event is consumed without resuming playback; the -100 event
     * also clears it.
     */
    public boolean pendingFocusGain;
    public boolean ducked;
    /**
     * Together with pausedAt, records that a transient loss or the -100 event stopped playback,
     * and when on the elapsedRealtime clock; this feeds the five-minute window in
     * isPausedRecently.
     */
    public boolean pausedByTransientLoss;
    public long pausedAt;
    /**
     * Read once in the constructor; when true, no focus request reaches the system and transient
     * losses leave the player running.
     */
    public boolean simultaneousPlay;
    public int lastVolume;

    public ItemLoader externalFocusListener;

    /**
     * Picks AudioFocusOreo on API 26 and above and LegacyAudioFocus below; both are given this
     * instance.
     */
    public AudioFocusManager(Application application) {
        this.mediaButtonRegistered = false;
        this.pausedByTransientLoss = false;
        this.mediaButtonReceiver = new ComponentName(application.getPackageName(), MediaButtonReceiver.class.getName());
        this.listeners = new ArrayList();
        this.simultaneousPlay = Preferences.getInstance().getBoolean("simultaneous_play", false);

        if (Build.VERSION.SDK_INT >= 26) {
            this.focusController = new AudioFocusOreo(application, this);
        } else {
            this.focusController = new LegacyAudioFocus(application, this);
        }
    }

    /**
     * Double-checked lazy creation that takes the Application from ActivityTracker, so
     * ActivityTracker must already hold it before the first call.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(ActivityTracker.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Undoes requestFocus under the controller lock: drops any delayed request, abandons focus
     * only if paused is set, and stops the strategy only if active, so repeated calls abandon at
     * most once.
     */
    public final void releaseFocus() {
        AudioFocusController controller = this.focusController;
        synchronized (controller) {
            controller.clearPending();
            if (controller.paused) {
                controller.paused = false;
                controller.abandonFocus();
            }
            FocusStrategy strategy = controller.strategy;
            if (strategy.active) {
                strategy.active = false;
                strategy.stopListening();
            }
        }
    }

    /**
     * Duplicates are ignored, so each Refreshable is held once and the receiver is only
     * re-evaluated on a real change.
     */
    public final void addListener(Refreshable refreshable) {
        if (!this.listeners.contains(refreshable)) {
            this.listeners.add(refreshable);
            updateVolumeReceiver();
        }
    }

    public final void adjustVolume(boolean increase) {
        Handler handler = this.volumeHandler;
        if (handler == null) {
            this.volumeHandler = new ServiceMessageHandler(this, Looper.getMainLooper(), 8);
        } else {
            // Removing every queued message means a burst of presses leaves only one delayed
            // message, sent 600 ms after the last press.
            handler.removeCallbacksAndMessages(null);
        }

        // Direction 1 raises and -1 lowers the suggested stream 3, the music stream, with flag 1
        // so the system volume panel is shown.
        this.focusController.audioManager.adjustSuggestedStreamVolume(increase ? 1 : -1, 3, 1);
        this.volumeHandler.sendEmptyMessageDelayed(increase ? 2 : 1, 600L);
    }

    /**
     * Registers one VOLUME_CHANGED_ACTION receiver on the Application when the first listener
     * arrives and unregisters it once the list is empty; the null check prevents a second
     * registration.
     */
    public final void updateVolumeReceiver() {
        if (!this.listeners.isEmpty()) {
            if (this.volumeReceiver == null) {
                this.volumeReceiver = new SystemStateReceiver(this, 4);
                IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
                AppUtils.registerReceiverCompat(ActivityTracker.getInstance().getApplication(), this.volumeReceiver, filter);
            }
        } else if (this.volumeReceiver != null) {
            ActivityTracker.getInstance().getApplication().unregisterReceiver(this.volumeReceiver);
            this.volumeReceiver = null;
        }
    }

    /**
     * The window is 300000 ms, five minutes, on elapsedRealtime. Example: pausedAt 1000000 and now
     * 1250000 gives 250000, inside the window; at 1300000 the difference equals the limit and this
     * check fails.
     */
    public final boolean isPausedRecently() {
        if (this.pausedByTransientLoss && SystemClock.elapsedRealtime() - this.pausedAt < 300000L) {
            return true;
        }
        AudioFocusController controller = this.focusController;
        // Falls back to a delayed focus request recorded by requestFocus, with the same
        // five-minute limit.
        return controller.pending && SystemClock.elapsedRealtime() - controller.timestamp < 300000L;
    }

    public final void removeListener(Refreshable refreshable) {
        if (this.listeners.contains(refreshable)) {
            this.listeners.remove(refreshable);
            updateVolumeReceiver();
        }
    }

    /**
     * Returns true only when focus is granted at once. A delayed grant returns false but leaves
     * pending and its timestamp set, so a gain within five minutes can still resume playback
     * through isPausedRecently.
     */
    public final boolean requestFocus() {
        if (this.pendingResume) {
            this.pendingResume = false;
        }
        ItemLoader listener = this.externalFocusListener;
        if (listener != null) {
            boolean logEnabled = Logger.inCompany;
            // If the external listener currently holds focus, it is sent -1, AUDIOFOCUS_LOSS,
            // before this instance claims focus.
            if (listener.hasAudioFocus) {
                listener.onAudioFocusChange(-1);
            }
        }

        AudioFocusController controller = this.focusController;
        boolean simultaneous = this.simultaneousPlay;
        synchronized (controller) {
            if (!controller.paused) {
                controller.paused = true;
            }
            // With simultaneousPlay on, the system is never asked and the result counts as
            // granted.
            int result = simultaneous ? AudioManager.AUDIOFOCUS_REQUEST_GRANTED : controller.requestFocus();
            if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                controller.pending = true;
                controller.timestamp = SystemClock.elapsedRealtime();
            } else {
                controller.pending = false;
            }
            boolean logEnabled = Logger.inCompany;
            FocusStrategy strategy = controller.strategy;
            // Starting the strategy only when it is inactive pairs with the guarded stop in
            // releaseFocus.
            if (!strategy.active) {
                strategy.active = true;
                strategy.startListening();
            }
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Below API 28 it first calls AudioManager's disableSafeMediaVolume through reflection and
     * ignores any failure, then sets stream 3 to the given index with flag 8.
     */
    public final void setVolume(int volume) {
        AudioFocusController controller = this.focusController;
        if (Build.VERSION.SDK_INT < 28) {
            try {
                Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
                method.setAccessible(true);
                method.invoke(controller.audioManager);
            } catch (Exception e) {
                boolean logEnabled = Logger.inCompany;
            }
        }
        controller.audioManager.setStreamVolume(3, volume, 8);
    }

    /**
     * Dispatches on the change code. Codes with no branch here have no effect.
     */
    @Override
    public final void onAudioFocusChange(int change) {
        boolean logEnabled = Logger.inCompany;

        AudioFocusController controller = this.focusController;
        if (change == AudioManager.AUDIOFOCUS_GAIN) {
            // A pending gain flag swallows this gain once: the flags are reset but playback is not
            // restarted.
            boolean wasPending = this.pendingFocusGain;
            this.pendingFocusGain = false;
            if (wasPending) {
                this.ducked = false;
                this.pausedByTransientLoss = false;
                controller.clearPending();
                return;
            }
            // Resumes only if the stop happened within five minutes; with simultaneousPlay on,
            // only the flags are cleared.
            if (this.isPausedRecently()) {
                if (!this.simultaneousPlay) {
                    PlayerManager.getInstance().playCurrent();
                }
                controller.clearPending();
                this.pausedByTransientLoss = false;
            }
        } else if (change == -100) {
            // The -100 event always stops the player, even with simultaneousPlay on. pausedAt is
            // stamped only on the first stop while playing, so a repeated event does not extend
            // the window.
            this.ducked = true;
            this.pendingFocusGain = false;
            if (!this.pausedByTransientLoss && PlayerManager.getInstance().isPlaying()) {
                this.pausedByTransientLoss = true;
                this.pausedAt = SystemClock.elapsedRealtime();
            }
            PlayerManager.getInstance().stop();
            controller.clearPending();
        } else if (change == -101) {
            // The -101 event clears ducked. Unless a pending gain is consumed, it resumes only if
            // the pause was recent and a fresh requestFocus is granted at once.
            this.ducked = false;
            boolean wasPending = this.pendingFocusGain;
            this.pendingFocusGain = false;
            if (wasPending) {
                this.pausedByTransientLoss = false;
                controller.clearPending();
                return;
            }
            if (this.isPausedRecently() && this.requestFocus()) {
                PlayerManager.getInstance().playCurrent();
                controller.clearPending();
                this.pausedByTransientLoss = false;
            }
        } else if (change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Same pause bookkeeping as -100, but ducked is untouched and the player keeps running
            // when simultaneousPlay is on.
            if (!this.pausedByTransientLoss && PlayerManager.getInstance().isPlaying()) {
                this.pausedByTransientLoss = true;
                this.pausedAt = SystemClock.elapsedRealtime();
            }
            if (!this.simultaneousPlay) {
                PlayerManager.getInstance().stop();
            }
            controller.clearPending();
        } else if (change == AudioManager.AUDIOFOCUS_LOSS) {
            // A permanent loss drops the resume window and releases focus, so a later gain will
            // not restart playback by itself.
            this.ducked = false;
            if (this.pausedByTransientLoss) {
                this.pausedByTransientLoss = false;
            }
            controller.clearPending();
            this.releaseFocus();
            if (!this.simultaneousPlay) {
                boolean wasPlaying = PlayerManager.getInstance().isPlaying();
                PlayerManager.getInstance().stop();
                if (wasPlaying) {
                    // pendingResume is raised only when startedCount is 0 and resume_play_dialog
                    // is on, which is its default.
                    boolean inBackground = ActivityTracker.getInstance().startedCount.get() == 0;
                    boolean showDialog = Preferences.getInstance().getBoolean("resume_play_dialog", true);
                    if (inBackground && showDialog) {
                        this.pendingResume = true;
                    }
                }
            }
        }
    }
}
