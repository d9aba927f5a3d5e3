/*
 * Handles messages in one of several ways, chosen by kind at construction. Kinds 0 and 1 send
 * play/pause, previous and next commands to PlayerManager or PlaybackManager. Kind 2 passes
 * visualizer spectra to listeners, and kind 3 drives the welcome screen's ad and delayed view. Any
 * other kind runs a DelegatingTask carried in obj. The constructor without a looper binds to the
 * calling thread's Looper, which must exist.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.music.activity.WelcomeActivity;

import app.media.tasks.PlaybackManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.player3.PlayerManager;

import app.audio.effect.VisualizerListener;

import app.panel.ActionRunnable;

import app.ads.AdManager;

import app.audio.effect.VisualizerController;

import app.visualizer.SpectrumBuffer;

import app.ads2.WelcomeInterstitialAd;

import app.util2.AppUtils;

import app.dispatch2.DelegatingTask;

public final class DispatchHandler extends Handler {
    public final int kind;

    public DispatchHandler(int kind) {
        super();
        this.kind = kind;
    }

    public DispatchHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            // what 0 toggles play/pause, 1 goes to the previous track and 2 to the next; other
            // codes are ignored.
            case 0:
                int playerAction = message.what;
                if (playerAction == 0) {
                    PlayerManager.getInstance().togglePlayPause();
                    return;
                } else if (1 == playerAction) {
                    PlayerManager.getInstance().playPrevious();
                    return;
                } else if (2 == playerAction) {
                    PlayerManager.getInstance().playNext();
                    return;
                } else {
                    return;
                }
            case 1:
                // Unlike kind 0, what 1 here means next and 2 means previous, so senders must use
                // this mapping.
                int playbackAction = message.what;
                if (playbackAction == 0) {
                    PlaybackManager.getInstance().togglePlayPause();
                    return;
                } else if (1 == playbackAction) {
                    PlaybackManager.getInstance().playNext();
                    return;
                } else if (2 == playbackAction) {
                    PlaybackManager.getInstance().playPrevious();
                    return;
                } else {
                    return;
                }
            case 2:
                // Acts only while VisualizerController.timer is set and what is 0. obj must be a
                // SpectrumBuffer, and each listener gets the raw array, read under its lock, plus
                // the smoothed values from getSmoothed.
                if (VisualizerController.timer != null && message.what == 0) {
                    SpectrumBuffer spectrumBuffer = (SpectrumBuffer) message.obj;
                    Iterator it = VisualizerController.listeners.iterator();
                    while (it.hasNext()) {
                        VisualizerListener visualizerListener = (VisualizerListener) it.next();
                        float[] rawSignalSvc;
                        synchronized (spectrumBuffer.rawData) {
                            rawSignalSvc = spectrumBuffer.rawData;
                        }
                        visualizerListener.onSpectrum(rawSignalSvc, spectrumBuffer.getSmoothed());
                    }
                    return;
                }
                return;
            case 3:
                int step = message.what;
                // Step 0 drops any pending step 1 on this handler and queues step 1 on the
                // activity's own handler 2000 ms later. It then shows the main interstitial, with
                // an ActionRunnable on the activity as its callback.
                if (step == 0) {
                    removeMessages(1);
                    // The WeakReference keeps the message from holding the activity alive; a null
                    // or cleared reference makes the step do nothing.
                    Reference reference = (WeakReference) message.obj;
                    if (reference != null && reference.get() != null) {
                        WelcomeActivity welcomeActivity = (WelcomeActivity) reference.get();
                        Handler handler = welcomeActivity.handler;
                        handler.sendMessageDelayed(handler.obtainMessage(1, new WeakReference(welcomeActivity)), 2000);
                        ActionRunnable tagListener = new ActionRunnable(welcomeActivity, 10);
                        AppUtils.launchedFromShortcut = false;
                        AdManager adManager = AdManager.getInstance();
                        WelcomeInterstitialAd interstitialAd = new WelcomeInterstitialAd(welcomeActivity);
                        interstitialAd.callback = tagListener;
                        adManager.showAd("ADMOB_INTERSTITIAL_MAIN", interstitialAd);
                    }
                    return;
                } else if (step == 1) {
                    Reference reference = (WeakReference) message.obj;
                    if (reference != null && reference.get() != null) {
                        ((WelcomeActivity) reference.get()).delayedView.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    return;
                }
            default:
                // Runs obj only when it is a DelegatingTask; any other obj is ignored.
                Object obj = message.obj;
                if (obj instanceof DelegatingTask) {
                    try {
                        ((DelegatingTask) obj).run();
                    } catch (Exception e) {
                        // Errors from the task are ignored
                    }
                }
        }
    }
}
