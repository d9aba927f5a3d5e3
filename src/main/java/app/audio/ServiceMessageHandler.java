/*
 * Gathers many unrelated Handler behaviours in one class. messageType, fixed at construction,
 * picks which one runs, and target holds the object it acts on, cast to a different type in each
 * case. Several cases are self-repeating timers: they act on the target, then re-send message 0
 * after a delay until a stop condition. Others turn what, arg and obj values into state changes on
 * the target. Type 3 stamps binder caller identity on outgoing messages, and type 4 wraps another
 * Handler and drops exceptions from dispatch.
 */
package app.audio;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import app.ads.Ad;
import app.ads.AdCache;
import app.ads.AdIdleHandler;
import app.ads.AdLoadTask;
import appwall.gift.DelayedTask;
import app.backup.CallbackAdapter;
import app.classify.AdManager;
import app.concurrent.ResourceHelper;
import app.dialog.ArtworkDownloadDialog;
import app.lyric.ArtworkMenuListener;
import app.media.scan.ScanClient;
import app.media.scan.ScanController;
import app.player2.VideoPlayer;
import app.player2.VideoSeekTask;
import app.player3.AudioFocusManager;
import app.player3.PlayerManager;
import app.player3.SleepTimer;
import app.scan.MetadataScanner;
import app.scan.ScanListener;
import app.ads3.TaskHelper;
import app.tasks.TaskRunnable;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.AppDialogHelper;
import app.util2.Preferences;
import app.video.files.WebViewFactoryAdapter;
import app.video.list.DeferredTask;
import app.videodialog.VideoCutProgressDialog;
import app.videodialog.VideoCutShareDialog;

import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.video.activity.VideoCutActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.web.SimpleWebView;

import java.lang.ref.WeakReference;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class ServiceMessageHandler extends Handler {
    /**
     * Object the selected behaviour works on. Its runtime class must match what handleMessage
     * casts to for messageType, or a ClassCastException follows.
     */
    public Object target;
    /**
     * Picks the branch used in dispatchMessage, handleMessage and sendMessageAtTime. Values that
     * handleMessage does not list fall to the web view history case.
     */
    public final int messageType;

    /**
     * Type 3 handler on the current thread's looper, whose target is a helper built around the
     * service.
     */
    public ServiceMessageHandler(MediaBrowserServiceCompat service) {
        super();
        messageType = 3;
        target = new AppDialogHelper((Object) service);
    }

    public ServiceMessageHandler(Object target, Looper looper, int type) {
        super(looper);
        messageType = type;
        this.target = target;
    }

    /**
     * Leaves target null, so target must be assigned before any message for this type is handled.
     */
    public ServiceMessageHandler(int type) {
        super();
        messageType = type;
    }

    /**
     * Runs synchronously when already on this handler's looper thread, keeping order with the
     * caller. Otherwise it queues the runnable behind pending messages.
     */
    public void runOnHandlerThread(Runnable runnable) {
        if (Thread.currentThread() == getLooper().getThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    public void dispatchMessage(Message message) {
        // Type 4 drops any exception thrown while handling, so a failure in the wrapped handler
        // does not leave the message loop.
        switch (messageType) {
            case 4:
                try {
                    super.dispatchMessage(message);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                super.dispatchMessage(message);
                return;
        }
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        int raise;
        switch (this.messageType) {
            // Audio preview tick, repeated every 100 ms while the player is playing.
            case 0:
                AudioPlayerController audioPlayerController = (AudioPlayerController) this.target;
                if (audioPlayerController.isPlaying()) {
                    int currentPosition = audioPlayerController.player.getCurrentPosition();
                    // Reaching the end point pauses, which also removes pending ticks from the
                    // controller's handler, and rewinds to the start. The shown progress is then
                    // clamped to duration. Otherwise the next tick is scheduled before the
                    // progress update.
                    if (currentPosition >= audioPlayerController.duration) {
                        audioPlayerController.pause();
                        audioPlayerController.seekTo(audioPlayerController.position);
                        currentPosition = audioPlayerController.duration;
                    } else {
                        this.sendEmptyMessageDelayed(0, 100L);
                    }
                    ActivityAudioEditor activityAudioEditor = audioPlayerController.activity;
                    if (activityAudioEditor != null) {
                        activityAudioEditor.waveView.setProgress(currentPosition);
                        return;
                    }
                    return;
                }
                return;
            // Dialog relay. what -1, -2 and -3 are the positive, negative and neutral button ids,
            // passed to the click listener in obj together with the dialog held weakly in target,
            // which may already be cleared and give null. what 1 dismisses the dialog in obj.
            case 2:
                int dialogWhat = msg.what;
                if (dialogWhat == -3 || dialogWhat == -2 || dialogWhat == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), msg.what);
                    return;
                } else if (dialogWhat == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                    return;
                } else {
                    return;
                }
            // Forwards to the wrapped Handler; dispatchMessage catches what it throws.
            case 4:
                ((Handler) this.target).handleMessage(msg);
                return;
            // Video playback tick every 500 ms while playing. If reading the position fails, the
            // player gets error code 5 and the position stays 0.
            case 5:
                VideoPlayer videoPlayer = (VideoPlayer) this.target;
                if (videoPlayer.isPlaying()) {
                    int videoPosition = 0;
                    try {
                        if (videoPlayer.prepared) {
                            videoPosition = videoPlayer.mediaPlayer.getCurrentPosition();
                        }
                    } catch (Exception ex) {
                        boolean inCompany = Logger.inCompany;
                        videoPlayer.onPlaybackError(5);
                    }
                    // At or past the end, a seek task back to seekPosition goes to the player's
                    // executor and the value is clamped to duration. No further tick is sent after
                    // that.
                    if (videoPosition >= videoPlayer.duration) {
                        int seekPosition = videoPlayer.seekPosition;
                        TaskRunnable taskRunnable = new TaskRunnable(3, new VideoSeekTask(videoPlayer, seekPosition, 1));
                        videoPlayer.mExecutor.execute(taskRunnable);
                        videoPosition = videoPlayer.duration;
                    } else {
                        this.sendEmptyMessageDelayed(0, 500L);
                    }
                    videoPlayer.seekTo(videoPosition);
                    return;
                }
                return;
            // Sleep timer countdown: each second it reports state 0 with the milliseconds left,
            // measured on elapsedRealtime so wall clock changes do not affect it. It stops the
            // timer once no time is left.
            case 6:
                app.media.tasks.SleepTimer sleepTimer = (app.media.tasks.SleepTimer) this.target;
                long elapsedRealtime = sleepTimer.endTime - SystemClock.elapsedRealtime();
                if (elapsedRealtime > 0) {
                    sleepTimer.notifyListeners(0, elapsedRealtime);
                    this.sendEmptyMessageDelayed(0, 1000L);
                    return;
                }
                sleepTimer.stop();
                return;
            // Periodic task tick. Clearing message 1 first keeps at most one tick pending. The
            // next tick is rescheduled before the task runs, so the period counts from now, not
            // from when the task ends.
            case 7:
                DelayedTask delayedTask = (DelayedTask) this.target;
                delayedTask.handler.removeMessages(1);
                if (delayedTask.scheduled) {
                    delayedTask.startTime = SystemClock.elapsedRealtime();
                    delayedTask.elapsed = 0L;
                    delayedTask.handler.sendEmptyMessageDelayed(1, delayedTask.delay);
                }
                Runnable runnable = delayedTask.task;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            // Repeating volume step: what 2 raises and any other value lowers the music stream
            // (3), with the volume UI shown (flag 1). The same what is re-sent after 400 ms, so
            // the step repeats until that message is removed.
            case 8:
                if (msg.what == 2) {
                    raise = 1;
                } else {
                    raise = 0;
                }
                AudioFocusManager audioFocusManager = (AudioFocusManager) this.target;
                int direction = 1;
                if (raise == 0) {
                    direction = -1;
                }
                audioFocusManager.focusController.audioManager.adjustSuggestedStreamVolume(direction, 3, 1);
                audioFocusManager.volumeHandler.sendEmptyMessageDelayed(msg.what, 400L);
                return;
            // Removes the overlay label from the window manager. cache is cleared, so a later
            // message does nothing.
            case 9:
                MusicIndexController musicIndexController = (MusicIndexController) this.target;
                TextView textView = (TextView) musicIndexController.cache;
                if (textView != null) {
                    ((WindowManager) musicIndexController.hostView).removeView(textView);
                    musicIndexController.cache = null;
                    return;
                }
                return;
            // Second sleep timer that counts down like type 6. At zero, if the timer_after_play
            // preference is true and music is playing, it reports state 1 and sets a flag on the
            // player manager instead of stopping. No further tick is sent in either case.
            case 10:
                SleepTimer sleepTimer2 = (SleepTimer) this.target;
                long elapsedRealtime2 = sleepTimer2.endTime - SystemClock.elapsedRealtime();
                if (elapsedRealtime2 <= 0) {
                    if (Preferences.getInstance().getBoolean("preference_timer_after_play", false) && PlayerManager.getInstance().isPlaying()) {
                        sleepTimer2.notifyListeners(1, 0L);
                        PlayerManager.getInstance().sleepTimerOn = true;
                        return;
                    }
                    sleepTimer2.stopSleepTimer();
                    return;
                }
                sleepTimer2.notifyListeners(0, elapsedRealtime2);
                this.sendEmptyMessageDelayed(0, 1000L);
                return;
            // Video cut result relay. It is ignored while scanLock is enabled or no listener is
            // set, and the listener must be a VideoCutActivity.
            case 11:
                int scanWhat = msg.what;
                MetadataScanner metadataScanner = (MetadataScanner) this.target;
                ScanListener scanListener;
                // what 1 is completion: obj is a Boolean success flag that selects currentPath as
                // the output. The listener and the static running flag are cleared afterwards,
                // even when the lock or a missing listener skipped the UI.
                if (scanWhat != 0) {
                    if (scanWhat == 1) {
                        if (!metadataScanner.scanLock.isEnabled() && (scanListener = metadataScanner.listener) != null) {
                            String path = null;
                            if (((Boolean) msg.obj).booleanValue()) {
                                path = metadataScanner.currentPath;
                            }
                            VideoCutActivity videoCutActivity = (VideoCutActivity) scanListener;
                            if (path != null) {
                                VideoCutProgressDialog cutDialog = videoCutActivity.cutDialog;
                                if (cutDialog != null && cutDialog.isVisible()) {
                                    videoCutActivity.cutDialog.dismissAllowingStateLoss();
                                }
                                VideoCutShareDialog textReplaceDialog = new VideoCutShareDialog();
                                Bundle bundle6 = new Bundle();
                                bundle6.putString("path", path);
                                textReplaceDialog.setArguments(bundle6);
                                videoCutActivity.getSupportFragmentManager().beginTransaction().add(textReplaceDialog, null).commitAllowingStateLoss();
                                textReplaceDialog.cutter = new CallbackAdapter(videoCutActivity);
                            } else {
                                AppUtils.showLongToast(videoCutActivity, R.string.video_cut_error);
                                AndroidUtil.end(videoCutActivity);
                            }
                        }
                        metadataScanner.listener = null;
                        MetadataScanner.running = false;
                        return;
                    }
                    return;
                }
                // what 0 carries progress as a Float fraction; for example, 0.456 shows 45%
                // because the cast truncates. At 100 the dialog closes, and zero or negative
                // values are not shown.
                if (!metadataScanner.scanLock.isEnabled() && (scanListener = metadataScanner.listener) != null) {
                    float floatValue = ((Float) msg.obj).floatValue();
                    VideoCutActivity videoCutActivity2 = (VideoCutActivity) scanListener;
                    VideoCutProgressDialog progressDialog = videoCutActivity2.cutDialog;
                    if (progressDialog != null && progressDialog.isVisible() && floatValue > 0.0f) {
                        VideoCutProgressDialog progressDialog2 = videoCutActivity2.cutDialog;
                        int percent = (int) (100.0f * floatValue);
                        progressDialog2.progressText.setText(percent + "%");
                        progressDialog2.progressBar.setProgress(percent);
                        if (percent == 100) {
                            progressDialog2.dismissAllowingStateLoss();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Ad preload step. It clears loading and stops when ads are off or the queue is empty.
            // Otherwise it takes the first pending ad and gives the same load callback both to the
            // idle queue and to a 2 s delayed post.
            case 12:
                if (!AdManager.adsEnabled) {
                    AdCache adCache = (AdCache) this.target;
                    adCache.loading = false;
                    return;
                }
                AdCache adCache2 = (AdCache) this.target;
                if (adCache2.pendingAds.isEmpty()) {
                    adCache2.loading = false;
                    return;
                }
                AdCache adCache3 = (AdCache) this.target;
                Ad ad = adCache3.pendingAds.removeFirst();
                int type = adCache3.adType;
                AdLoadTask callback = new AdLoadTask(adCache3, type, ad);
                AdIdleHandler idleHandler = new AdIdleHandler(callback);
                Looper.myQueue().addIdleHandler(idleHandler);
                adCache3.handler.postDelayed(callback, 2000L);
                return;
            // Web view hit test: only image (5), anchor with src (7) and image anchor (8) results
            // with a non-null extra open the download dialog for that URL. This happens only when
            // AppUtils.allowAction permits it, and the tip is hidden first.
            case 13:
                WebView.HitTestResult hitTestResult = (WebView.HitTestResult) msg.obj;
                int hitWhat = msg.what;
                if (hitWhat == 5 || hitWhat == 7 || hitWhat == 8) {
                    String extra = hitTestResult.getExtra();
                    if (extra != null) {
                        TaskHelper taskHelper = (TaskHelper) this.target;
                        ArtworkMenuListener artworkMenuListener = (ArtworkMenuListener) taskHelper.config;
                        int state = ActivityArtworkSearch.STATE_NONE;
                        ActivityArtworkSearch activityArtworkSearch = artworkMenuListener.activity;
                        if (AppUtils.allowAction()) {
                            if (activityArtworkSearch.tipLayout.getVisibility() == 0) {
                                activityArtworkSearch.tipLayout.setVisibility(View.GONE);
                            }
                            ArtworkDownloadDialog artworkDownloadDialog = new ArtworkDownloadDialog();
                            Bundle bundle7 = new Bundle();
                            bundle7.putString("imageUrl", extra);
                            artworkDownloadDialog.setArguments(bundle7);
                            artworkDownloadDialog.show(activityArtworkSearch.getSupportFragmentManager(), null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Media scan steps driven by what: 0 and 1 report state 1, 2 reports progress, 3
            // starts the deferred task, and 4 reports the result and finishes.
            case 14:
                int scanStep = msg.what;
                ScanController scanController = (ScanController) this.target;
                if (scanStep != 0) {
                    if (scanStep != 1) {
                        if (scanStep != 2) {
                            if (scanStep != 3) {
                                if (scanStep == 4) {
                                    scanController.notifyState(4, msg.obj);
                                    scanController.finish();
                                    return;
                                }
                                return;
                            }
                            // Step 3 gives the collected items and this handler to a deferred task
                            // kept on the controller and run on the I/O executor.
                            scanController.notifyState(3, null);
                            DeferredTask deferredTask = new DeferredTask(this, scanController.items);
                            scanController.deferredTask = deferredTask;
                            ResourceHelper.getIoExecutor().execute(deferredTask);
                            return;
                        }
                        // Percentage of arg1 out of arg2 in integer math, e.g. 3 of 8 gives 37;
                        // arg2 must not be zero.
                        scanController.notifyState(2, (msg.arg1 * 100) / msg.arg2);
                        return;
                    } else if (msg.arg1 == 0) {
                        scanController.notifyState(1, msg.obj);
                        return;
                    } else {
                        // A non-empty path list starts a media scanner connection unless one
                        // exists or the scan was cancelled. An empty list goes straight to step 3.
                        List list = (List) msg.obj;
                        boolean inCompany2 = Logger.inCompany;
                        if (list.isEmpty()) {
                            ((ServiceMessageHandler) scanController.handler).sendEmptyMessage(3);
                            return;
                        } else {
                            scanController.notifyState(2, 0);
                            ScanClient scanClient = new ScanClient(list, this);
                            scanController.scanClient = scanClient;
                            if (!(scanClient.connection != null || scanClient.cancelSignal.isCanceled())) {
                                try {
                                    // Built on the application context; exceptions from creating
                                    // or connecting are dropped.
                                    MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(ActivityTracker.getInstance().getApplication(), scanClient.client);
                                    scanClient.connection = mediaScannerConnection;
                                    mediaScannerConnection.connect();
                                } catch (Exception e) {
                                    boolean inCompany3 = Logger.inCompany;
                                }
                            }
                            return;
                        }
                    }
                } else {
                    scanController.notifyState(1, null);
                    return;
                }
            // Web history poll every 300 ms while a listener is set. The listener hears only when
            // back or forward availability changes, and it gets only the back value. States are
            // stored as 1 for unavailable and 0 for available.
            default:
                SimpleWebView simpleWebView = (SimpleWebView) this.target;
                if (simpleWebView.historyListener != null) {
                    boolean canGoBack = simpleWebView.webView.canGoBack();
                    boolean canGoForward = simpleWebView.webView.canGoForward();
                    boolean backEnabled = false;
                    boolean backDisabled = !canGoBack;
                    boolean forwardDisabled = !canGoForward;
                    if (!(simpleWebView.backState == (backDisabled ? 1 : 0) && simpleWebView.forwardState == (forwardDisabled ? 1 : 0))) {
                        simpleWebView.backState = backDisabled ? 1 : 0;
                        simpleWebView.forwardState = forwardDisabled ? 1 : 0;
                        if (canGoBack) {
                            backEnabled = true;
                        }
                        simpleWebView.historyListener.onCanGoBackChanged(backEnabled);
                    }
                    simpleWebView.refreshHandler.sendEmptyMessageDelayed(0, 300L);
                    return;
                }
                return;
        }
    }

    @Override // android.os.Handler
    public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        switch (this.messageType) {
            // Type 3 records the binder caller's uid and pid in the message data at send time, on
            // the sending thread. It also sets the class loader so MediaBrowserCompat parcelables
            // can be unpacked.
            case 3:
                Bundle data = message.getData();
                data.setClassLoader(android.support.v4.media.MediaBrowserCompat.class.getClassLoader());
                data.putInt("data_calling_uid", Binder.getCallingUid());
                data.putInt("data_calling_pid", Binder.getCallingPid());
                return super.sendMessageAtTime(message, uptimeMillis);
            default:
                return super.sendMessageAtTime(message, uptimeMillis);
        }
    }
}
