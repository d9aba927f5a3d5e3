/*
 * Central singleton that owns one player controller and two play queues, music and video, and
 * routes playback and queue actions through them. Most queue edits run on the main thread or are
 * reposted through MultiHolder, and each passes a QueueResult to handleChange, which schedules the
 * queue save, posts events and refreshes the notification. When the current item changes, callers
 * save the old position with updatePlayPosition and then call prepareMedia on the controller.
 * Speed, sound balance and display config are written into the shared PlaybackState2 under its
 * monitor and then applied by a PlayerCommand queued on the player's executor. The class also
 * builds, positions and removes the floating video window, and tracks the sleep timer,
 * stop-after-current and A-B repeat flags.
 */
package app.media.tasks;

import app.player3.QueueResult;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.StatusValue;
import androidx.emoji2.text.SimpleTask;

import app.audio2.AnimationTimer;
import app.event.EventBus;
import com.google.android.gms.internal.ads.PlatformApi26;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.floating.VideoFloatingHelper$ConfigChangeReceiver;
import com.prisario.mediaplayer.service.VideoPlayService;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.view.SeekBar;
import app.concurrent.MainHandler;
import app.concurrent.ResourceHelper;
import app.event.factory.PlaylistEntry;
import app.event.factory.Span;
import music.player.PlayerExecutor;
import video.floating.FloatingTouchListener;
import video.floating.FloatingVideoView;
import video.floating.FloatingWindowHelper;
import app.collection.ListIndexUtil;
import app.playorder.PlayOrder;
import app.playback.PlaybackHandler;
import app.playback.PlaybackState2;
import app.playback.PlayerCommand;
import app.playback.PlayerController;
import app.playback.PlayerEngine;
import app.playback.TrackSelection;
import app.playback.TrieNode;
import app.util2.Preferences;
import app.settings2.VideoSettings;
import app.state.AbRepeatEvent;
import app.state.FloatHolder;
import app.state.IntHolder;
import app.state.LayoutHolder;
import app.state.PlayModeEvent;
import app.state.RepeatEvent;
import app.dispatch2.PreferenceHelper;
import ui.HideControllerTask;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import sound.effect.equalizer.musicplayer.R;

public final class PlaybackManager {
    /**
     * Holds the single shared manager; getInstance creates it on first use.
     */
    public static PlaybackManager instance;
    /**
     * Set while a sleep timer is running. cancelSleepTimer clears it and cancels the SleepTimer;
     * onPlayerEvent consumes it by asking the timer to finish after the current item.
     */
    public boolean sleepTimerOn;
    /**
     * Cleared by clearStopAfterCurrent whenever playNext, setQueueItems or a removal prepares a
     * new item, and set by playPrevious.
     */
    public boolean stopAfterCurrent;
    public FloatingWindowHelper floatWindow;
    /**
     * A-B repeat points, in the units passed to setRepeatStart and setRepeatEnd;
     * setAbRepeat(false) resets both to 0.
     */
    public int repeatStart;
    public int repeatEnd;
    public boolean repeatEnabled;
    public String tag = "";
    /**
     * Removed from MultiHolder in stopPlayback, so a pending run cannot follow a pause.
     */
    public final ControllerTask playTask = new ControllerTask(this, 2);
    /**
     * Both queues read their initial play order from a stored mode index, defaulting to 1 for
     * music and 2 for video when nothing is stored.
     */
    public final PlayQueue musicQueue = new PlayQueue(app.media.helper.AppUtils.playOrderFromIndex(Preferences.getInstance().getInt("preference_play_mode", 1)));
    public final PlayQueue videoQueue = new PlayQueue(app.media.helper.AppUtils.playOrderFromIndex(VideoSettings.getInstance().prefs.getInt("video_list_preference_play_mode", 2)));
    /**
     * Starts as the video queue; getPlayMode reports 0 only while this points at musicQueue.
     */
    public PlayQueue currentQueue = videoQueue;
    public final PlayerController player;
    public final Application application;
    /**
     * Its item field holds the item whose play count is still pending; onPlayProgress clears it
     * once the three-quarter mark is passed.
     */
    public final HideFileStore playStats;
    /**
     * Posted with a delay by handleChange whenever the queue contents change.
     */
    public final SimpleTask queueSaver;

    /**
     * Builds the controller graph by hand: state, a main-looper handler that points back at the
     * controller and at this manager, the engine, an executor, a lock and a settings listener.
     * Both queues share this one controller, so resetState on either queue resets the same player.
     */
    public PlaybackManager() {
        PlayerController playerController = new PlayerController();
        playerController.layoutDirty = false;
        playerController.preparing = false;
        PlaybackState2 playbackState2 = new PlaybackState2();
        // A play state of -1 and a speed of -1 act as unset values; getPlaybackSpeed maps any
        // negative speed to 1.0.
        playbackState2.playState = -1;
        // Left and right ratios come from the saved balance only when balance is enabled;
        // otherwise both start at 1.0.
        if (((SharedPreferences) ((PreferenceHelper) AnimationTimer.getInstance().store).preferences).getBoolean("sound_balance_enabled", false)) {
            playbackState2.primaryRatio = AnimationTimer.getInstance().getLeftVolume();
            playbackState2.secondaryRatio = AnimationTimer.getInstance().getRightVolume();
        } else {
            playbackState2.primaryRatio = 1.0F;
            playbackState2.secondaryRatio = 1.0F;
        }
        playbackState2.displayConfig = StatusValue.nowhere();
        playbackState2.pendingCommand = 0;
        playbackState2.speed = -1.0F;
        TrieNode params = new TrieNode(0);
        params.children = new SparseArray<>();
        playbackState2.params = params;
        playerController.state = playbackState2;
        PlaybackHandler playbackHandler = new PlaybackHandler(Looper.getMainLooper());
        playbackHandler.controller = playerController;
        playerController.handler = playbackHandler;
        playerController.playerWrapper = new PlayerEngine(playbackHandler, playbackState2);
        playerController.executor = new PlayerExecutor();
        playerController.lock = new ReentrantLock();
        PlayerSettings listener = new PlayerSettings();
        listener.controller = playerController;
        playerController.listener = listener;
        listener.volumeFadeEnabled = Preferences.getInstance().getBoolean("preference_volume_fade", false);
        player = playerController;
        // Queue edits call controller.resetState before touching items, so both queues need this
        // controller.
        musicQueue.controller = playerController;
        videoQueue.controller = playerController;
        ((PlaybackHandler) player.handler).player = this;
        application = ActivityTracker.getInstance().getApplication();
        playStats = new HideFileStore();
        tag = "";
        queueSaver = new SimpleTask(2);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * manager.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Posts a Span event created with -1 and -1. Called from handleChange on a queue change and
     * from retainQueueItems when no queue change was reported.
     */
    public static void notifyQueueChanged() {
        boolean debug = Logger.inCompany;
        EventBus.getInstance().post(Span.create(-1, -1));
    }

    /**
     * Resizes the floating window to the rounded computeSize and pulls it back on screen. Example
     * on a 1080 by 1920 screen: a window 500 tall at y 1500 ends at 2000, so y becomes 1420; one
     * 1915 tall would get y 5, below 10, so it is pinned to y 0 with height 1920. A 1200-wide
     * window reaching the right edge gets x = max(0, -120) = 0.
     */
    public final void updateFloatWindowLayout() {
        FloatingWindowHelper floatWindow = this.floatWindow;
        if (floatWindow != null) {
            float[] computeSize = floatWindow.computeSize();
            WindowManager.LayoutParams windowParams = floatWindow.windowParams;
            windowParams.width = Math.round(computeSize[0]);
            windowParams.height = Math.round(computeSize[1]);
            Application app = floatWindow.app;
            int screenHeight = AppUtils.getScreenHeight(app);
            int screenWidth = AppUtils.getScreenWidth(app);
            int y = windowParams.y;
            int height = windowParams.height;
            // Keep the window inside the screen; if it barely fits, stretch it to the full height
            if (y + height >= screenHeight && (windowParams.y = screenHeight - height) < 10) {
                windowParams.y = 0;
                windowParams.height = screenHeight;
            }
            int x = windowParams.x;
            int width = windowParams.width;
            if (x + width >= screenWidth) {
                windowParams.x = Math.max(0, screenWidth - width);
            }
            FloatingVideoView floatView = floatWindow.floatView;
            // Applies both adjusted values at once; nothing happens when no float window exists.
            floatWindow.windowManager.updateViewLayout(floatView, windowParams);
        }
    }

    public final void clearStopAfterCurrent() {
        if (stopAfterCurrent) {
            stopAfterCurrent = false;
        }
    }

    /**
     * Stores n in the player state's current item as subtitleIndex, saves it on the IO executor
     * through MediaTask with 2, and marks the item pending in playStats. Callers pass the player
     * position just before switching items, so the old item keeps where it stopped; onPlayerEvent
     * passes 0. Items failing isValidStatus are skipped.
     */
    public final void updatePlayPosition(int n) {
        MediaItem currentItem = ((PlaybackState2) player.state).getCurrentItem();
        HideFileStore playStats = this.playStats;
        if (currentItem != null && currentItem.isValidStatus()) {
            currentItem.subtitleIndex = n;
            ResourceHelper.getIoExecutor().execute(new MediaTask(currentItem, 2));
            playStats.item = currentItem;
        }
    }

    /**
     * Forwards to setStateAsync; fromUser is passed through unchanged.
     */
    public final void seekPlayer(int position, boolean fromUser) {
        boolean debug = Logger.inCompany;
        player.setStateAsync(position, fromUser);
    }

    /**
     * Sets the order on whichever queue is active, then stores its index under the video list key
     * and posts a PlayModeEvent.
     */
    public final void setPlayMode(PlayOrder playOrder) {
        currentQueue.order = playOrder;
        VideoSettings videoSettings = VideoSettings.getInstance();
        int mode = app.media.helper.AppUtils.getPlayModeIndex(playOrder);
        PreferenceHelper.putInt(videoSettings.prefs, "video_list_preference_play_mode", mode);
        boolean debug = Logger.inCompany;
        EventBus eventBus = EventBus.getInstance();
        PlayOrder order = currentQueue.order;
        eventBus.post(new PlayModeEvent());
    }

    /**
     * Writes the config into shared state under its monitor before queuing PlayerCommand 4, so the
     * command on the executor sees the new value. The notification is then forced to refresh, the
     * position is saved when the config's d is 0, and a LayoutHolder event carries the config to
     * listeners.
     */
    public final void applyEffectConfig(StatusValue config) {
        boolean debug = Logger.inCompany;
        PlayerController player = this.player;
        PlaybackState2 playbackState2 = (PlaybackState2) player.state;
        synchronized (playbackState2) {
            playbackState2.displayConfig = config;
        }
        ((PlayerExecutor) player.executor).execute(new PlayerCommand(player, 4));
        updateNotification(true);
        if (config.d == 0) {
            updatePlayPosition(this.player.getPlaybackPosition());
        }
        EventBus.getInstance().post(new LayoutHolder(config));
    }

    /**
     * Stores the B point and posts an AbRepeatEvent with the B icon; repeat itself is switched on
     * only by setAbRepeat.
     */
    public final void setRepeatEnd(int position) {
        repeatEnd = position;
        EventBus eventBus = EventBus.getInstance();
        AbRepeatEvent event = new AbRepeatEvent();
        event.position = position;
        event.iconRes = R.drawable.video_ic_repeat_b;
        eventBus.post(event);
    }

    /**
     * Counterpart of setRepeatEnd for the A point, with the A icon.
     */
    public final void setRepeatStart(int position) {
        repeatStart = position;
        EventBus eventBus = EventBus.getInstance();
        AbRepeatEvent event = new AbRepeatEvent();
        event.position = position;
        event.iconRes = R.drawable.video_ic_repeat_a;
        eventBus.post(event);
    }

    /**
     * A null list keeps the items and only moves the index to n; a non-null list replaces the
     * items and sets the index to n. If nextResult.dataChanged is set, the current item is
     * prepared with n2 as prepareMedia's second argument. Example: list [A,B,C] with n 1 gives
     * queue [A,B,C] at index 1, so B is the item prepared.
     */
    public final void setQueueItems(List list, int n, int n2) {
        boolean debug = Logger.inCompany;
        // Queue state is changed here only on the main thread. From any other thread the same
        // arguments go to MultiHolder.post as an ItemTask instead.
        if (isMainThread()) {
            // A non-empty list loaded while the music queue is active clears it and switches to the video queue
            if (list != null && !list.isEmpty() && 1 != getPlayMode()) {
                PlayQueue currentQueue = this.currentQueue;
                ArrayList items = currentQueue.items;
                if (!items.isEmpty()) {
                    currentQueue.controller.resetState();
                    items.clear();
                    currentQueue.index = 0;
                    currentQueue.order.reset();
                    QueueResult.create(true, true);
                }
                this.currentQueue = videoQueue;
            }
            QueueResult nextResult;
            if (list == null) {
                PlayQueue currentQueue2 = currentQueue;
                currentQueue2.controller.resetState();
                currentQueue2.order.reset();
                currentQueue2.index = n;
                nextResult = QueueResult.create(true, false);
            } else {
                PlayQueue currentQueue3 = currentQueue;
                ArrayList items2 = currentQueue3.items;
                // Compared before the clear below, since items2 is the same list and would be
                // empty afterwards.
                boolean changed = !AppUtils.listsEqual(items2, list);
                currentQueue3.controller.resetState();
                currentQueue3.items.clear();
                currentQueue3.index = 0;
                currentQueue3.order.reset();
                if (!list.isEmpty()) {
                    boolean empty = items2.isEmpty();
                    // Fills the active queue's list, which was cleared just above.
                    items2.addAll(list);
                    QueueResult.create(empty, true);
                } else {
                    QueueResult.create(false, false);
                }
                nextResult = QueueResult.create(true, changed);
                // n is stored without a bounds check. getCurrentIndex and removeItemOccurrences call
                // clampIndex before they use the index.
                currentQueue3.index = n;
            }
            // New current item: clear stop-after-current, cancel the sleep timer, save the old
            // item's position, then prepare the new one. updatePlayPosition reads the player
            // state's item, not the queue's.
            if (nextResult.dataChanged) {
                clearStopAfterCurrent();
                cancelSleepTimer();
                PlayerController player = this.player;
                updatePlayPosition(player.getPlaybackPosition());
                player.prepareMedia(getCurrentItem(), n2);
            }
            handleChange(nextResult);
            return;
        }
        // Off the main thread the arguments are wrapped in an ItemTask and posted, so the caller
        // sees no change yet.
        MultiHolder.getInstance().post(new ItemTask(this, list, n, n2));
    }

    /**
     * Finds mediaItem in list, or in the current queue when list is null, with 0 given as the
     * index default, and passes that index on. Example: list [X,Y,Z] and Y give index 1.
     */
    public final void setQueueAroundItem(List list, MediaItem mediaItem, int n) {
        boolean debug = Logger.inCompany;
        setQueueItems(list, list == null ? ListIndexUtil.indexOf(currentQueue.items, mediaItem, 0) : ListIndexUtil.indexOf(list, mediaItem, 0), n);
    }

    /**
     * Disabling also resets both points to 0; enabling keeps the stored points. A RepeatEvent
     * carries the new flag.
     */
    public final void setAbRepeat(boolean enabled) {
        if (!enabled) {
            repeatEnd = 0;
            repeatStart = 0;
        }
        repeatEnabled = enabled;
        EventBus eventBus = EventBus.getInstance();
        RepeatEvent event = new RepeatEvent();
        event.enabled = enabled;
        eventBus.post(event);
    }

    /**
     * Same pattern as applyEffectConfig: the speed is written under the state's monitor, then
     * PlayerCommand 6 runs on the executor, then a FloatHolder event carries the speed.
     */
    public final void setPlaybackSpeed(float speed) {
        PlayerController player = this.player;
        PlaybackState2 playbackState2 = (PlaybackState2) player.state;
        synchronized (playbackState2) {
            playbackState2.speed = speed;
        }
        ((PlayerExecutor) player.executor).execute(new PlayerCommand(player, 6));
        EventBus eventBus = EventBus.getInstance();
        FloatHolder event = new FloatHolder();
        event.value = speed;
        eventBus.post(event);
    }

    /**
     * Left goes to primaryRatio and right to secondaryRatio, matching the constructor, then
     * PlayerCommand 5 applies them. No event is posted.
     */
    public final void setSoundBalance(float left, float right) {
        PlayerController player = this.player;
        PlaybackState2 playbackState2 = (PlaybackState2) player.state;
        synchronized (playbackState2) {
            playbackState2.primaryRatio = left;
            playbackState2.secondaryRatio = right;
        }
        ((PlayerExecutor) player.executor).execute(new PlayerCommand(player, 5));
    }

    /**
     * Creates the helper and its view on first use, attaches the view if it has no parent, then
     * re-registers a configuration-change receiver. Repeated calls reuse the view and only update
     * showByUser.
     */
    public final void showFloatWindow(boolean showByUser) {
        if (floatWindow == null) {
            floatWindow = new FloatingWindowHelper();
        }
        FloatingWindowHelper floatWindow = this.floatWindow;
        floatWindow.hidden = false;
        ViewManager windowManager = floatWindow.windowManager;
        WindowManager.LayoutParams windowParams = floatWindow.windowParams;
        FloatingVideoView floatView = floatWindow.floatView;
        Application app = floatWindow.app;
        // The view is inflated once per helper; hideFloatWindow drops the helper, so the next show
        // inflates again.
        if (floatView == null) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(app, R.style.AppTheme);
            FloatingVideoView view = new FloatingVideoView(wrapper);
            view.controllerVisible = true;
            view.hideControllerTask = new HideControllerTask(view, 26);
            view.themedContext = wrapper;
            View.inflate(wrapper, R.layout.video_layout_float_window, view);
            view.findViewById(R.id.float_previous).setOnClickListener(view);
            view.findViewById(R.id.float_next).setOnClickListener(view);
            view.findViewById(R.id.float_close).setOnClickListener(view);
            view.findViewById(R.id.float_full).setOnClickListener(view);
            view.previousButton = (AppCompatImageView) view.findViewById(R.id.float_previous);
            view.playButton = (AppCompatImageView) view.findViewById(R.id.float_play);
            view.nextButton = (AppCompatImageView) view.findViewById(R.id.float_next);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.center_layout);
            view.previousIcon = (AppCompatImageView) layout.getChildAt(0);
            view.nextIcon = (AppCompatImageView) layout.getChildAt(2);
            view.titleText = (TextView) view.findViewById(R.id.float_title_text);
            view.loadingBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
            (view.playView = (ImageView) view.findViewById(R.id.float_play)).setOnClickListener(view);
            (view.textureView = (TextureView) view.findViewById(R.id.float_texture_view)).setSurfaceTextureListener(view);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.float_progressbar);
            view.seekBar = seekBar;
            // The progress maximum is the current item's albumId, the same field sent as duration
            // in handleChange; a placeholder item gives 0.
            seekBar.setMax(getInstance().getCurrentItem().albumId);
            seekBar.setProgressDrawable(AppUtils.createProgressDrawable(-1, -14695313, 0));
            view.subtitleView = (SubtitleView) view.findViewById(R.id.float_subtitle_view);
            view.controllerView = view.findViewById(R.id.float_controller);
            view.bottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
            view.closeButton = (AppCompatImageView) view.findViewById(R.id.float_close);
            view.fullButton = (AppCompatImageView) view.findViewById(R.id.float_full);
            view.moveButton = (AppCompatImageView) view.findViewById(R.id.float_move);
            AppCompatImageView backButton = view.backButton = (AppCompatImageView) view.findViewById(R.id.float_10_back);
            AppCompatImageView forwardButton = view.forwardButton = (AppCompatImageView) view.findViewById(R.id.float_10_forward);
            backButton.setOnClickListener(view);
            forwardButton.setOnClickListener(view);
            floatWindow.floatView = view;
            FloatingTouchListener touchListener = new FloatingTouchListener();
            touchListener.lastDistance = 0.0F;
            touchListener.helper = floatWindow;
            view.setGestureDetector(touchListener);
        }
        floatWindow.floatView.setShowByUser(showByUser);
        // A fresh attach first applies StatusValue(2, 2, null) through applyEffectConfig, so the
        // player state and notification are updated before the view is added.
        if (floatWindow.floatView.getParent() == null) {
            getInstance().applyEffectConfig(new StatusValue(2, 2, null));
            try {
                windowManager.addView(floatWindow.floatView, windowParams);
                // After adding, the window moves to 6 dp by 60 dp and that spot is kept as
                // initialX and initialY; if addView throws, these steps are skipped.
                windowParams.x = AppUtils.dpToPx(app, 6.0F);
                int y = windowParams.y = AppUtils.dpToPx(app, 60.0F);
                floatWindow.initialX = windowParams.x;
                floatWindow.initialY = y;
                windowManager.updateViewLayout(floatWindow.floatView, windowParams);
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
            }
        }
        View backgroundView = floatWindow.backgroundView;
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(R.drawable.video_shape_float_gradient);
        }
        // Any earlier receiver is unregistered first, so only one is registered per helper across
        // repeated calls.
        if (floatWindow.configReceiver != null) {
            app.unregisterReceiver(floatWindow.configReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        VideoFloatingHelper$ConfigChangeReceiver receiver = new VideoFloatingHelper$ConfigChangeReceiver(floatWindow);
        floatWindow.configReceiver = receiver;
        // On API 26 and later registration goes through PlatformApi26.registerReceiver.
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformApi26.registerReceiver(app, receiver, filter);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /**
     * Saves the position, cancels the sleep timer and turns off ItemLoader before stopping; a
     * ControllerTask with 0 is handed to stopAndNotify.
     */
    public final void clearQueueAndStop() {
        PlayerController player = this.player;
        updatePlayPosition(player.getPlaybackPosition());
        cancelSleepTimer();
        ItemLoader.getInstance().enabled = false;
        player.stopAndNotify(false, new ControllerTask(this, 0));
    }

    /**
     * Swaps the two positions rather than shifting the list, and the index follows the item it
     * pointed at. Example: [A,B,C] at index 0, swap 0 and 2 gives [C,B,A] at index 2, still on A.
     * Equal or out-of-range positions leave the queue untouched. There is no main-thread check
     * here.
     */
    public final void moveQueueItem(int n, int n2) {
        PlayQueue currentQueue = this.currentQueue;
        QueueResult nextResult;
        if (n != n2) {
            ArrayList items = currentQueue.items;
            if (!AppUtils.isOutOfBounds(n, items) && !AppUtils.isOutOfBounds(n2, items)) {
                Collections.swap(items, n, n2);
                currentQueue.controller.resetState();
                int index = currentQueue.index;
                if (index == n) {
                    currentQueue.index = n2;
                } else if (index == n2) {
                    currentQueue.index = n;
                }
                nextResult = QueueResult.create(false, true);
            } else {
                nextResult = QueueResult.DEFAULT;
            }
        } else {
            nextResult = QueueResult.DEFAULT;
        }
        handleChange(nextResult);
    }

    /**
     * For each queue position equal to mediaItem, updater.accept receives the queued item and
     * mediaItem, so matching entries are updated in place. containsCurrent is true when one of
     * those positions is the clamped current index.
     */
    public final void removeItemOccurrences(MediaItem mediaItem, ItemVisitor updater) {
        if (isMainThread()) {
            PlayQueue currentQueue = this.currentQueue;
            QueueResult nextResult;
            if (mediaItem != null) {
                ArrayList items = currentQueue.items;
                if (!items.isEmpty()) {
                    ArrayList positions = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (mediaItem.equals(items.get(i))) {
                            positions.add(Integer.valueOf(i));
                        }
                    }
                    currentQueue.clampIndex();
                    boolean containsCurrent = positions.contains(currentQueue.index);
                    boolean found = !positions.isEmpty();
                    for (Integer position : (ArrayList<Integer>) positions) {
                        updater.accept(items.get(position), mediaItem);
                    }
                    nextResult = QueueResult.create(containsCurrent, found);
                } else {
                    nextResult = QueueResult.DEFAULT;
                }
            } else {
                nextResult = QueueResult.DEFAULT;
            }
            handleChange(nextResult);
            return;
        }
        MultiHolder.getInstance().post(new UpdateItemTask(this, mediaItem, updater));
    }

    /**
     * On the main thread replaceItems swaps in the list using an ItemMatcher built with 0; other
     * threads post a ReplaceListTask instead.
     */
    public final void updateQueue(ArrayList list) {
        ItemMatcher matcher = new ItemMatcher(0);
        if (isMainThread()) {
            handleChange(currentQueue.replaceItems(list, matcher));
            return;
        }
        MultiHolder.getInstance().post(new ReplaceListTask(this, list, 1));
    }

    /**
     * Without force, nothing is sent unless VideoPlayService.isRunning. In video mode, a display
     * mode d of 1 or 0, or of 3 with a placeholder item (status -1), sends the exit action, and
     * only to a running service. Since && binds tighter than ||, the status check applies to mode
     * 3 alone. Every other case sends ACTION_UPDATE_NOTIFICATION.
     */
    public final void updateNotification(boolean force) {
        if (force || VideoPlayService.isRunning) {
            int playMode = getPlayMode();
            Application application = this.application;
            if (playMode == 1) {
                int mode = getEffectConfig().d;
                if (mode == 1 || mode == 0 || mode == 3 && getCurrentItem().status == -1) {
                    if (VideoPlayService.isRunning) {
                        VideoPlayService.sendAction(application, "opraton_action_exit");
                    }
                    return;
                }
            }
            VideoPlayService.sendAction(application, "ACTION_UPDATE_NOTIFICATION");
            return;
        }
    }

    /**
     * Shows the sleep_close toast only when a timer was on; repeated calls do nothing.
     */
    public final void cancelSleepTimer() {
        if (sleepTimerOn) {
            sleepTimerOn = false;
            SleepTimer.getInstance().cancel();
            AppUtils.showLongToast(application, R.string.sleep_close);
        }
    }

    /**
     * Items with checked set are appended to list first, so the queue keeps them as well as the
     * listed ones, and list itself is changed in place. The current item stays current if kept;
     * otherwise indexOf gives -1 and the index falls to 0. Example: [A,B,C,D] at index 3, keep
     * [A,D] gives [A,D] at index 1; keep [A,C] gives [A,C] at index 0.
     */
    public final void retainQueueItems(List list) {
        if (isMainThread()) {
            if (list != null) {
                for (MediaItem mediaItem : (ArrayList<MediaItem>) currentQueue.items) {
                    if (mediaItem.checked) {
                        list.add(mediaItem);
                    }
                }
            }
            PlayQueue currentQueue = this.currentQueue;
            QueueResult nextResult;
            if (list == null) {
                nextResult = QueueResult.DEFAULT;
            } else {
                Object current = currentQueue.currentItem();
                ArrayList items = currentQueue.items;
                if (items.retainAll(list)) {
                    int index = Math.max(0, items.indexOf(current));
                    if (currentQueue.index != index) {
                        currentQueue.index = index;
                        nextResult = QueueResult.create(true, true);
                    } else {
                        nextResult = QueueResult.create(false, true);
                    }
                } else {
                    nextResult = QueueResult.create(false, false);
                }
            }
            handleChange(nextResult);
            // handleChange already notifies listeners on a queue change, so this covers the
            // remaining case.
            if (!nextResult.queueChanged) {
                notifyQueueChanged();
            }
            return;
        }
        MultiHolder.getInstance().post(new ListTask(this, list, 1));
    }

    /**
     * Fills an empty queue: music mode queries media through MediaSet(-1), video mode passes an
     * empty list; either way setQueueItems runs with index 0 and 2 for its prepare argument.
     */
    public final void ensureQueueLoaded() {
        if (currentQueue.items.size() == 0) {
            setQueueItems(getPlayMode() == 0 ? app.media.helper.AppUtils.queryMediaItems(0, new MediaSet(-1), true) : new ArrayList<>(0), 0, 2);
        }
    }

    /**
     * Resets scale to 1, unregisters the receiver and removes the view if attached, swallowing
     * removal errors, then drops the helper so showFloatWindow builds a new one.
     */
    public final void hideFloatWindow() {
        FloatingWindowHelper floatWindow = this.floatWindow;
        if (floatWindow != null) {
            floatWindow.scale = 1.0F;
            VideoFloatingHelper$ConfigChangeReceiver configReceiver = floatWindow.configReceiver;
            if (configReceiver != null) {
                floatWindow.app.unregisterReceiver(configReceiver);
                floatWindow.configReceiver = null;
            }
            if (floatWindow.floatView.getParent() != null) {
                try {
                    floatWindow.windowManager.removeView(floatWindow.floatView);
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                }
            }
            this.floatWindow = null;
        }
    }

    /**
     * Never returns null: with no current item, a new placeholder is built on each call with
     * status -1, title "Music" or "Video", size 1, albumId 0 and type equal to the play mode, so
     * changes to it do not last.
     */
    public final MediaItem getCurrentItem() {
        MediaItem mediaItem = (MediaItem) currentQueue.currentItem();
        if (mediaItem == null) {
            int queueType = getPlayMode();
            MediaItem mediaItem2 = new MediaItem();
            mediaItem2.status = -1;
            mediaItem2.title = queueType == 0 ? "Music" : "Video";
            mediaItem2.size = 1L;
            mediaItem2.albumId = 0;
            mediaItem2.type = queueType;
            return mediaItem2;
        }
        return mediaItem;
    }

    /**
     * Shallow copy: the caller may change the list without touching the queue, but the items are
     * shared.
     */
    public final ArrayList getQueueCopy() {
        return new ArrayList<>(currentQueue.items);
    }

    /**
     * Returns 0 for an empty queue; otherwise clamps the stored index first, which can change the
     * queue's own index.
     */
    public final int getCurrentIndex() {
        PlayQueue currentQueue = this.currentQueue;
        if (currentQueue.items.isEmpty()) {
            return 0;
        }
        currentQueue.clampIndex();
        return currentQueue.index;
    }

    /**
     * Falls back to StatusValue.nowhere() when the state has none, so callers such as
     * updateNotification can read d directly.
     */
    public final StatusValue getEffectConfig() {
        StatusValue constraintSet = ((PlaybackState2) player.state).getDisplayConfig();
        return constraintSet == null ? StatusValue.nowhere() : constraintSet;
    }

    /**
     * 0 means the music queue is active and 1 the video queue; updateNotification and
     * getCurrentItem branch on these values.
     */
    public final int getPlayMode() {
        if (currentQueue == musicQueue) {
            return 0;
        }
        return 1;
    }

    /**
     * Read under the state's monitor; the constructor's -1, or any negative speed, reads as 1.0.
     */
    public final float getPlaybackSpeed() {
        PlaybackState2 playbackState2 = (PlaybackState2) player.state;
        float progress;
        synchronized (playbackState2) {
            progress = playbackState2.speed;
        }
        if (progress < 0.0F) {
            return 1.0F;
        }
        return progress;
    }

    /**
     * Returns 0 when there is no media player, it is not prepared, or the query throws;
     * getVideoWidth below follows the same rules.
     */
    public final int getVideoHeight() {
        PlayerEngine playerEngine = (PlayerEngine) player.playerWrapper;
        if (playerEngine.mediaPlayer != null && playerEngine.isPrepared()) {
            try {
                return playerEngine.mediaPlayer.getVideoHeight();
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
                return 0;
            }
        }
        return 0;
    }

    public final int getVideoWidth() {
        PlayerEngine playerEngine = (PlayerEngine) player.playerWrapper;
        if (playerEngine.mediaPlayer != null && playerEngine.isPrepared()) {
            try {
                return playerEngine.mediaPlayer.getVideoWidth();
            } catch (Exception e) {
                boolean debug = Logger.inCompany;
                return 0;
            }
        }
        return 0;
    }

    /**
     * Does nothing unless a flag is set. On a queue change, queueSaver is posted under the tag
     * "QueueSaver" 1500 ms later and queue listeners are notified. On a data change, the
     * notification refreshes when the service is running, a PlaylistEntry with the current item is
     * posted, and for items where isTypeUnknown holds, a com.android.music.metachanged broadcast
     * sends status as id, title as track and albumId as duration.
     */
    public final void handleChange(QueueResult o) {
        boolean debug = Logger.inCompany;
        if (o.queueChanged || o.dataChanged) {
            boolean queueChanged = o.queueChanged;
            if (queueChanged || o.dataChanged) {
                if (queueChanged) {
                    SimpleTask queueSaver = this.queueSaver;
                    MainHandler.postDelayedTag("QueueSaver", queueSaver, 1500L);
                    notifyQueueChanged();
                }
                if (o.dataChanged) {
                    MediaItem currentItem = getCurrentItem();
                    updateNotification(false);
                    EventBus.getInstance().post(new PlaylistEntry(currentItem));
                    if (currentItem.isTypeUnknown()) {
                        Intent intent = new Intent("com.android.music.metachanged");
                        intent.putExtra("id", currentItem.status);
                        intent.putExtra("track", currentItem.title);
                        intent.putExtra("duration", currentItem.albumId);
                        Context context = application;
                        intent.putExtra("package", context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Loads the queue if empty, then asks it for the next item. If the item changed: clear
     * stop-after-current, cancel the timer, save the old position, prepare the new item with 1,
     * and call handleChange. Otherwise playback only starts when not already playing, and
     * handleChange is not called.
     */
    public final void playNext() {
        boolean debug = Logger.inCompany;
        ensureQueueLoaded();
        QueueResult nextResult = currentQueue.moveNext(false);
        boolean itemChanged = nextResult.dataChanged;
        PlayerController player = this.player;
        if (itemChanged) {
            clearStopAfterCurrent();
            cancelSleepTimer();
            updatePlayPosition(player.getPlaybackPosition());
            player.prepareMedia(getCurrentItem(), 1);
            handleChange(nextResult);
            return;
        }
        if (!player.isPlaying()) {
            playCurrent();
        }
    }

    /**
     * Reacts to a TrackSelection from the player. The stored position is reset to 0 first. With a
     * sleep timer on, the flag is cleared, the timer finishes after the current item, and nothing
     * else runs.
     */
    public final void onPlayerEvent(TrackSelection trackSelection) {
        boolean debug = Logger.inCompany;
        updatePlayPosition(0);
        if (sleepTimerOn) {
            sleepTimerOn = false;
            SleepTimer.getInstance().finishAfterCurrent();
            return;
        }
        MediaItem currentItem = getCurrentItem();
        // Index 2 with selected set under display mode 1 posts ActionRequest(0) 500 ms later in
        // place of the steps below.
        if (trackSelection.index == 2 && trackSelection.selected && getEffectConfig().d == 1) {
            MultiHolder.getInstance().postDelayed(new ActionRequest(0), 500L);
            return;
        }
        boolean selected = trackSelection.selected;
        PlayerController player = this.player;
        // The invalid_music toast names the item only when its title is non-empty and the player
        // is not preparing.
        if (selected && !TextUtils.isEmpty(currentItem.title) && !player.preparing) {
            Context context = application;
            AppUtils.showToastMessage(context, context.getString(R.string.invalid_music, currentItem.title));
        }
        // Follow-up playback is skipped for index 4, and for a video item while the video queue's
        // repeatMode is 2.
        if (trackSelection.index != 4 && (!currentItem.isTypeVideo() || videoQueue.order.repeatMode != 2)) {
            if (trackSelection.index == 3) {
                player.layoutDirty = true;
            }
            // Posts ControllerTask with 1 under TAG_PLAY_NEXT 1000 ms later, only when selected is
            // set.
            if (trackSelection.selected) {
                MainHandler.postDelayedTag("TAG_PLAY_NEXT", new ControllerTask(this, 1), 1000L);
            }
        }
    }

    /**
     * Re-posts the event, then uses its value as the position. Example: albumId 200000 gives a
     * threshold of 600000 / 4 = 150000; at that position playStats is cleared and, when status is
     * above 0, MediaTask with 0 runs. Integer division rounds down, so albumId 10 gives 7.
     */
    public final void onPlayProgress(IntHolder event) {
        EventBus.getInstance().post(event);
        int position = event.value;
        HideFileStore playStats = this.playStats;
        MediaItem pending = playStats.item;
        if (pending != null && pending.isValidStatus()) {
            MediaItem tracked = playStats.item;
            // Counted as played once three quarters have been reached
            if (position >= tracked.albumId * 3 / 4) {
                playStats.item = null;
                if (tracked.status > 0) {
                    ResourceHelper.getIoExecutor().execute(new MediaTask(tracked, 0));
                }
            }
        }
        // A play time (dateAdded) of 0 or -1 means the item has not been stamped yet, so only the first
        // progress event records it. With an empty queue, every getCurrentItem call builds a new
        // placeholder, so a stamp on it is not kept.
        if (getCurrentItem().dateAdded == 0L || getCurrentItem().dateAdded == -1L) {
            // With a non-empty queue each getCurrentItem call returns the same queued object, so
            // the stamp and the task below apply to one item.
            getCurrentItem().dateAdded = System.currentTimeMillis();
            MediaItem currentItem = getCurrentItem();
            if (currentItem.isValidStatus()) {
                ResourceHelper.getIoExecutor().execute(new MediaTask(currentItem, 1));
                playStats.item = currentItem;
                return;
            }
        }
    }

    public final void stopPlayback() {
        boolean debug = Logger.inCompany;
        // playTask is removed before pausing so it cannot fire after the stop.
        MultiHolder.getInstance().removeCallbacks(playTask);
        // The sleep timer is cancelled here only in music mode.
        if (getPlayMode() == 0) {
            cancelSleepTimer();
        }
        PlayerController player = this.player;
        player.resetState();
        ((PlayerExecutor) player.executor).execute(new PlayerCommand(player, 2, false));
    }

    /**
     * Cancels the timer in either mode and queues a PlayerCommand built with the player alone;
     * unlike stopPlayback, playTask is not removed and resetState is not called.
     */
    public final void stop() {
        boolean debug = Logger.inCompany;
        cancelSleepTimer();
        PlayerController player = this.player;
        ((PlayerExecutor) player.executor).execute(new PlayerCommand(player));
    }

    /**
     * Checks in order: empty queue gives the list_is_empty toast, empty path gives invalid_music,
     * an item the player already holds and has prepared is resumed, and anything else is prepared
     * with 1. The timer is cancelled only in music mode.
     */
    public final void playCurrent() {
        boolean debug = Logger.inCompany;
        if (getPlayMode() == 0) {
            cancelSleepTimer();
        }
        ensureQueueLoaded();
        int size = currentQueue.items.size();
        Application application = this.application;
        if (size == 0) {
            AppUtils.showLongToast(application, R.string.list_is_empty);
            return;
        }
        MediaItem currentItem = getCurrentItem();
        if (TextUtils.isEmpty(currentItem.path)) {
            AppUtils.showLongToast(application, R.string.invalid_music);
            return;
        }
        PlayerController player = this.player;
        // Resume path: the same prepared item gets resetState and PlayerCommand 1 instead of being
        // loaded again.
        if (((PlaybackState2) player.state).getCurrentItem() != null && ((PlayerEngine) player.playerWrapper).isPrepared() && currentItem.equals(((PlaybackState2) player.state).getCurrentItem())) {
            player.resetState();
            ((PlayerExecutor) player.executor).execute(new PlayerCommand(player, 1, false));
            return;
        }
        player.prepareMedia(currentItem, 1);
    }

    /**
     * Stops through stopPlayback when playing, otherwise plays through playCurrent.
     */
    public final void togglePlayPause() {
        boolean debug = Logger.inCompany;
        if (player.isPlaying()) {
            stopPlayback();
            return;
        }
        playCurrent();
    }

    /**
     * Mirrors playNext with movePrevious, but sets stopAfterCurrent to true where playNext clears
     * it.
     */
    public final void playPrevious() {
        ensureQueueLoaded();
        QueueResult nextResult = currentQueue.movePrevious();
        boolean itemChanged = nextResult.dataChanged;
        PlayerController player = this.player;
        if (itemChanged) {
            stopAfterCurrent = true;
            cancelSleepTimer();
            updatePlayPosition(player.getPlaybackPosition());
            player.prepareMedia(getCurrentItem(), 1);
            handleChange(nextResult);
            return;
        }
        if (!player.isPlaying()) {
            playCurrent();
        }
    }

    /**
     * Removes every occurrence of each target in list, one target at a time, and ORs the
     * per-target flags into one result. An emptied queue stops the player; otherwise the current
     * item is prepared again.
     */
    public final QueueResult removeItems(List list) {
        if (isMainThread()) {
            PlayQueue currentQueue = this.currentQueue;
            boolean anyItemChanged = false;
            boolean anyQueueChanged = false;
            for (Object target : list) {
                ArrayList items;
                QueueResult nextResult;
                if (target != null && !(items = currentQueue.items).isEmpty()) {
                    currentQueue.controller.resetState();
                    Iterator iterator = items.iterator();
                    boolean currentAffected = false;
                    boolean removed = false;
                    int position = 0;
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(target)) {
                            iterator.remove();
                            int index = currentQueue.index;
                            // position counts only kept items, so it is the item's place in the
                            // shortened list. Example: [A,B,A,C] at index 2, target A: the first A
                            // at 0 moves the index to 1; the second A now sits at 1, equal to the
                            // index, so the index stays 1 and points at C, giving [B,C].
                            if (position <= index) {
                                if (position != index) {
                                    index--;
                                    currentQueue.index = index;
                                }
                                currentQueue.clampIndex();
                                currentAffected = true;
                            }
                            removed = true;
                            continue;
                        }
                        position++;
                    }
                    nextResult = QueueResult.create(currentAffected, removed);
                } else {
                    nextResult = QueueResult.DEFAULT;
                }
                // Any target that changed the current item or the queue sets the combined flag.
                if (nextResult.dataChanged) {
                    anyItemChanged = true;
                }
                if (nextResult.queueChanged) {
                    anyQueueChanged = true;
                }
            }
            QueueResult result = QueueResult.create(anyItemChanged, anyQueueChanged);
            if (result.dataChanged) {
                clearStopAfterCurrent();
                cancelSleepTimer();
                // An empty queue resets the display config to nowhere and stops through
                // clearQueueAndStop instead of preparing.
                if (this.currentQueue.items.size() == 0) {
                    applyEffectConfig(StatusValue.nowhere());
                    clearQueueAndStop();
                } else {
                    PlayerController player = this.player;
                    updatePlayPosition(player.getPlaybackPosition());
                    // Keeps the play state: the item is prepared with 1 while playing and 0
                    // otherwise.
                    player.prepareMedia(getCurrentItem(), player.isPlaying() ? 1 : 0);
                }
            }
            handleChange(result);
            return result;
        }
        // Off the main thread the call is handed to post and null is returned, so callers get no
        // result to inspect.
        MultiHolder.getInstance().post(new ListTask(this, list, 0));
        return null;
    }

    /**
     * Removes only the first match, found by indexOf with -1 as its default. Removing before the
     * current item shifts the index back; removing the current item keeps the index, so the
     * following item becomes current. Example: [A,B,C] at index 2, remove A gives [B,C] at index
     * 1, still on C. There is no main-thread check here.
     */
    public final void removeItem(MediaItem mediaItem) {
        int position = ListIndexUtil.indexOf(currentQueue.items, mediaItem, -1);
        PlayQueue currentQueue = this.currentQueue;
        QueueResult nextResult;
        if (position >= 0) {
            if (position < currentQueue.items.size()) {
                currentQueue.controller.resetState();
                currentQueue.items.remove(position);
                int index = currentQueue.index;
                if (position < index) {
                    currentQueue.index = index - 1;
                    nextResult = QueueResult.create(false, true);
                } else if (position == index) {
                    nextResult = QueueResult.create(true, true);
                } else {
                    nextResult = QueueResult.create(false, true);
                }
            } else {
                nextResult = QueueResult.DEFAULT;
            }
        } else {
            nextResult = QueueResult.DEFAULT;
        }
        if (nextResult.dataChanged) {
            clearStopAfterCurrent();
            cancelSleepTimer();
            if (this.currentQueue.items.size() == 0) {
                applyEffectConfig(StatusValue.nowhere());
                clearQueueAndStop();
            } else {
                PlayerController player = this.player;
                updatePlayPosition(player.getPlaybackPosition());
                player.prepareMedia(getCurrentItem(), player.isPlaying() ? 1 : 0);
            }
        }
        handleChange(nextResult);
    }
}
