/*
 * Keeps the single play queue and turns every change to it into playback commands and UI updates.
 * The queue is a DataHelper whose delegate is a PlayQueue (the music list with a current index)
 * and whose target is a DiffCounter (the play mode). Queue edits usually run on the main thread or
 * post a task to MultiHolder. Each edit yields a QueueResult; when its dataChanged is set, pending
 * play and the sleep timer are cleared and PlayerController.startPlayback gets a style code.
 * applyResult then schedules the queue save and sends notifications, broadcasts and widget
 * updates. onProgress and onPlayStateChanged push player callbacks to listeners, widgets, the
 * media session and the lyric overlay.
 */
package app.player3;

import app.audio.effect.VisualizerController;
import app.compat.ActionRunnable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Checker;
import app.util.Logger;
import app.util.MultiHolder;
import app.util.Callback;
import app.util2.Preferences;
import app.concurrent.MainHandler;
import app.concurrent.ResourceHelper;
import app.event.progress.DataHelper;
import app.playback2.ControlTask;
import app.playback2.PlayerController;
import app.playback2.SeekTask;
import app.playback2.StopTask;
import app.widget.ItemState;
import app.widget.MediaSessionManager;
import app.widget.WidgetUpdater;
import app.widget.remote.WidgetViewBuilder;
import app.library.MusicDao;
import app.library.MusicListCallback;
import app.gift.CallbackAdapter;
import app.delete.TaskRunnable;
import app.player2.PlaylistTask;
import app.video.list.DeferredTask;
import lyrics.ActionTask;
import app.diff.DiffCounter;
import app.dialog4.MusicStateListener;
import app.favorite.FavoriteTask;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import lyric.LyricRequest;
import app.stats.PlayerStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class PlayerManager {
    /**
     * Filled lazily by getInstance; other code reaches the manager through this field or that
     * method.
     */
    public static PlayerManager instance;

    /**
     * Holds the PlayQueue as delegate and the current DiffCounter mode as target; most methods
     * cast these two fields back to their types.
     */
    public final DataHelper playQueue;
    /**
     * Posted by applyResult under the "QueueSaver" tag with a 2000 ms delay whenever a result has
     * queueChanged set.
     */
    public final androidx.emoji2.text.SimpleTask queueSaver;
    public final Application application;

    /**
     * Runs playback work on its own executor; isPlaying, pause, stop and seekTo read or set its
     * player.stopRequested flag directly.
     */
    public final PlayerController player;
    /**
     * Holds trackedMusic, which onProgress counts once and then sets to null.
     */
    public final PlayerStatus playCounter;
    /**
     * Shares the DiffCounter the queue starts with, so updateWidgetMode can spot a new mode by
     * identity.
     */
    public final WidgetUpdater widgetUpdater;
    /**
     * Removed from MultiHolder's callbacks by pause and stop, so a delayed post of it cannot fire
     * after either.
     */
    public final ExitTask delayedPlayTask;
    /**
     * MusicStateListener entries, walked on the main thread by every notify method; addListener
     * keeps them free of duplicates.
     */
    public final LinkedList listeners;

    /**
     * Set when playPrevious moves the queue and cleared by clearPendingPlay on other queue
     * changes.
     */
    public boolean pendingPlay;
    public boolean pendingStart; // 准备前收到的播放指令, 准备后执行播放指令
    /**
     * Cleared, with a toast and a timer notice, by cancelSleepTimer, which nearly every play
     * command calls first.
     */
    public boolean sleepTimerOn; // 是否启动了睡眠定时器
    /**
     * While false, playCurrent only records pendingStart and returns.
     */
    public boolean ready;

    public PlayerManager() {
        // Built before the queue so the field is final and non-null from the start.
        this.delayedPlayTask = new ExitTask(this, 0);
        this.listeners = new LinkedList();

        DataHelper dataHelper = new DataHelper();
        PlayQueue playlist = new PlayQueue();
        dataHelper.delegate = playlist;
        // The two saved preferences, each defaulting to 1, give the mode's start and end values.
        DiffCounter diffCounter = new DiffCounter(
                Preferences.getInstance().getInt("preference_random_mode", 1),
                Preferences.getInstance().getInt("preference_loop_mode", 1));
        dataHelper.target = diffCounter;
        // The queue's shuffle state has to match the mode before anything is played.
        playlist.setShuffle(diffCounter.isStart());
        this.playQueue = dataHelper;

        this.player = new PlayerController();
        // Hands the controller's handler a back-reference so player events can reach this manager.
        player.handler.playerController = this;
        this.application = ActivityTracker.getInstance().getApplication();

        this.queueSaver = new androidx.emoji2.text.SimpleTask(5);
        this.playCounter = new PlayerStatus(5);
        // Gets the same DiffCounter object stored in playQueue.target at this point.
        this.widgetUpdater = new WidgetUpdater(application, (DiffCounter) playQueue.target);
    }

    /**
     * Double-checked creation under the class lock. instance is assigned before restoreProgress
     * runs, so a getInstance call reached from there returns this object instead of building a
     * second one.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    PlayerManager manager = new PlayerManager();
                    instance = manager;
                    // Runs once, only for the instance just built.
                    manager.restoreProgress();
                }
            }
        }
        return instance;
    }

    // 播放暂停切换
    public final void togglePlayPause() {
        boolean inCompany = Logger.inCompany;
        // isPlaying reads player.stopRequested, which playCurrent sets to true and pause clears.
        if (isPlaying()) {
            pause();
        } else {
            playCurrent();
        }
    }

    /**
     * On the main thread every listener gets onEvent synchronously; on another thread an
     * ActionRunnable with code 23 carrying this and the event is posted to MultiHolder instead.
     */
    public final void notifyListeners(Object event) {
        if (ResourceHelper.isMainThread()) {
            Iterator<MusicStateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onEvent(event);
            }
            return;
        }
        MultiHolder.getInstance().post(new ActionRunnable(23, this, event));
    }

    public final void playPrevious() {
        boolean inCompany = Logger.inCompany;
        // Fills an empty queue with the whole library before moving; off the main thread that fill
        // is only posted.
        ensureQueue();
        QueueResult result = playQueue.movePrevious();
        // A changed result marks pendingPlay and cancels the sleep timer before playback starts.
        if (result.dataChanged) {
            pendingPlay = true;
            cancelSleepTimer();
        }

        Music music = getCurrentMusic();
        // Style 5 is sent even when the queue did not move, for example with a single-song queue.
        player.startPlayback(5, music);
        // applyResult is skipped when nothing changed, so no broadcast or save happens then.
        if (result.dataChanged) {
            applyResult(result);
        }
    }

    // 查询歌曲列表, set 为 null 时使用全部歌曲
    public final ArrayList loadMusicList(MusicSet set) {
        // A null set becomes the all-tracks set built by app.util2.AppUtils; the query runs on the
        // calling thread.
        if (set == null) {
            set = app.util2.AppUtils.createTracksSet(application);
        }

        MusicDao musicDao = MusicDao.getInstance();
        return musicDao.queryMusics(set, false);
    }

    public final void playAt(int index) {
        boolean inCompany = Logger.inCompany;
        DataHelper queue = playQueue;
        // The index is wrapped in a MusicFilter and applied through removeMatching, whose
        // QueueResult drives the rest of the method.
        QueueResult result = queue.removeMatching(new MusicFilter(index));
        if (result.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
            Music music = getCurrentMusic();
            // isPlaying is read before startPlayback, so the style reflects the state before the
            // change: 1 when playing, 8 otherwise.
            int modeType = isPlaying() ? 1 : 8;
            player.startPlayback(modeType, music);
            // If the queue has ended up empty, playback is stopped after the start request.
            if (((PlayQueue) queue.delegate).size() == 0) {
                stopPlayback();
            }
        }

        applyResult(result);
        // applyResult notifies only for queueChanged results, so this call covers the others.
        // Listeners hear onRefresh once per call, except when an unsucceeded result has
        // queueChanged set.
        if (!result.queueChanged) {
            notifyQueueChanged();
        }
    }

    public final void playMusic(Music music) {
        boolean inCompany = Logger.inCompany;
        // Off the main thread a MusicActionTask with code 1 is posted with the music, since the
        // index lookup below needs the live queue.
        if (!ResourceHelper.isMainThread()) {
            MultiHolder.getInstance().post(new MusicActionTask(this, music, 1));
            return;
        }
        // indexOf on the queue gives the position passed to playAt; a song not in the queue gives
        // whatever indexOf returns for a miss.
        playAt(MusicUtil.indexOf((PlayQueue) playQueue.delegate, music));
    }

    // 删除歌曲
    public final void removeMusics(List list) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            QueueResult result;
            DataHelper dataHelper = playQueue;

            // The HashSet makes each membership test constant time and folds duplicate entries of
            // the list.
            HashSet set = new HashSet(list);
            // CallbackAdapter with code 13 wraps the set as the matcher; the same restart and
            // notify steps as in playAt follow.
            result = dataHelper.removeMatching(new CallbackAdapter(set, 13));
            if (result.dataChanged) {
                clearPendingPlay();
                cancelSleepTimer();
                Music music = getCurrentMusic();
                int type = isPlaying() ? 1 : 8;
                player.startPlayback(type, music);
            }

            applyResult(result);
            if (!result.queueChanged) {
                notifyQueueChanged();
            }
        } else {
            // Code 24 carries the list to the posted ActionRunnable when called off the main
            // thread.
            MultiHolder.getInstance().post(new ActionRunnable(24, this, list));
        }
    }

    public final void removeListener(MusicStateListener musicStateListener) {
        LinkedList linkedList = listeners;
        linkedList.remove(musicStateListener);
    }

    /**
     * Same flow as reorderLast except for the MusicListCallback mode (2 here) and the ListTask
     * code (1 here).
     */
    public final void reorderNext(ArrayList list) {
        boolean inCompany = Logger.inCompany;
        if(ResourceHelper.isMainThread()){
            QueueResult result;
            DataHelper dataHelper = playQueue;
            // The matcher gets mode 2 and the list; DataHelper decides how the queue is reordered.
            result = dataHelper.removeMatching(new MusicListCallback(2,  list));

            if (result.dataChanged) {
                clearPendingPlay();
                cancelSleepTimer();
                Music music = getCurrentMusic();
                int type = isPlaying() ? 1 : 8;
                player.startPlayback(type, music);
            }

            applyResult(result);
            if (!result.queueChanged) {
                notifyQueueChanged();
            }
        } else {
            MultiHolder.getInstance().post(new ListTask(this, list, 1));
        }
    }

    public final void reorderLast(ArrayList list) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            QueueResult result;
            DataHelper dataHelper = playQueue;
            // Mode 1 where reorderNext uses mode 2; the restart and notify steps are identical.
            result = dataHelper.removeMatching(new MusicListCallback(1, list));
            if (result.dataChanged) {
                clearPendingPlay();
                cancelSleepTimer();
                Music music = getCurrentMusic();
                int type = isPlaying() ? 1 : 8;
                player.startPlayback(type, music);
            }

            applyResult(result);
            if (!result.queueChanged) {
                notifyQueueChanged();
            }
        } else {
            MultiHolder.getInstance().post(new ListTask(this, list, 0));
        }
    }

    /**
     * The guard avoids a write when the flag is already false; the result is the same either way.
     */
    public final void clearPendingPlay() {
        if (pendingPlay) {
            pendingPlay = false;
        }
    }

    // 设置播放进度, immediate 为 true 时同时标记为播放状态
    public final void seekTo(int position, boolean immediate) {
        boolean inCompany = Logger.inCompany;
        PlayerController controller = player;
        if (immediate) {
            // With immediate true the playing flag is raised before the seek task runs, so
            // isPlaying already reports true.
            controller.player.stopRequested = true;
        }
        controller.playlist.setPosition(position);
        int duration = controller.player.duration;
        if (controller.fader.fadeEnabled) {
            // Example: duration 200000 ms and fadeDuration 3000 ms make any seek to 197000 or
            // later set fading, and an earlier seek clears it.
            controller.fader.fading = position >= duration - controller.fader.fadeDuration;
        }
        // The seek runs on the player's executor, so the position and fade flags above are set
        // before it starts.
        controller.executor.execute(new SeekTask(controller, position, immediate));
    }

    // 按偏移量调整播放进度
    public final void seekBy(int offset) {
        int progress = player.getProgress();
        int newProgress = progress + offset;
        // Only the lower end is clamped here: progress 3000 with offset -5000 gives -2000, which
        // becomes 0.
        int position = newProgress < 0 ? 0 : newProgress;
        boolean inCompany = Logger.inCompany;
        seekTo(position, false);
    }

    // 添加并播放单首歌曲
    public final void addAndPlay(Music music) {
        boolean inCompany = Logger.inCompany;
        int playStyle;
        // With the replay preference on, style 1 gets the same flag rewrite as playListAt applies;
        // with it off the style stays 1.
        if (Preferences.getInstance().getBoolean("preference_replay_song", false)) {
            int ADD_PLAY =1;
            if (AppUtils.hasFlag(ADD_PLAY, 2)) {
                playStyle = AppUtils.orFlags(AppUtils.clearFlags(ADD_PLAY, 2), 4, 1);
            } else {
                playStyle = AppUtils.orFlags(ADD_PLAY, 4);
            }
        } else {
            playStyle = 1;
        }

        Music copy = new Music();
        // The copy, not the caller's object, enters the queue, so its order value can be set
        // without touching the library entry.
        music.copyTo(copy);
        // Each copy takes the next value of the shared static Music.invalidId, which only counts
        // down: from invalidId -3 the copy gets order -4. addNext counts Music.nextId up instead.
        int order = Music.invalidId - 1;
        Music.invalidId = order;
        copy.order = order;

        // 当前列表已包含该歌曲时只选中, 否则添加到末尾
        QueueResult result;
        DataHelper dataHelper = playQueue;
        DataHelper.assertMainThread();
        // The queue is edited directly here rather than through a DataHelper method.
        PlayQueue playlist = (PlayQueue) dataHelper.delegate;
        boolean wasEmpty = playlist.isEmpty();
        // indexOf locates an entry that equals the copy; -1 means it is appended and becomes the
        // last index.
        int index = playlist.indexOf(copy);
        boolean dataChanged;
        if (index == -1) {
            playlist.appendMusic(copy);
            index = playlist.size() - 1;
            dataChanged = true;
        } else {
            dataChanged = false;
        }
        // An empty queue always counts as a position change. Example: empty queue, copy appended
        // at index 0; wasEmpty makes positionChanged true even if currentIndex already read 0.
        boolean positionChanged = wasEmpty || (playlist).currentIndex != index;
        if (positionChanged) {
            playlist.setCurrentIndex(index);
        }
        if (dataChanged) {
            AppUtils.asList(copy);
        }
        result = QueueResult.create(positionChanged, dataChanged);
        if (result.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
        }
        Music music1 = getCurrentMusic();
        // Playback starts after the queue edit even when the song was already present and nothing
        // changed.
        player.startPlayback(playStyle, music1);
        applyResult(result);
    }

    // 切换播放模式
    public final void setPlayMode(DiffCounter diffCounter) {
        boolean inCompany = Logger.inCompany;
        // The new mode is saved before any comparison with the old one.
        com.bumptech.glide.AppFunctions.savePlayMode(diffCounter);

        // 切换模式的提示
        Context context = application;
        DataHelper dataHelper = playQueue;
        int start = ((DiffCounter) dataHelper.target).start;
        int start2 = diffCounter.start;
        int resId;
        // Changing start shows a shuffle toast; otherwise end picks it. Example: same start and
        // end 1 gives loop_all, end 0 gives loop_single, any other end gives loop_off.
        if (start != start2) {
            resId = diffCounter.isStart() ? R.string.shuffle_on : R.string.shuffle_off;
        } else {
            int end = diffCounter.end;
            resId = end == 0 ? R.string.loop_single : (end == 1 ? R.string.loop_all : R.string.loop_off);
        }
        AppUtils.showLongToast(context, resId);

        // Read before target is replaced; afterwards old and new would be the same object.
        boolean resetIndex = ((DiffCounter) dataHelper.target).isStart() != diffCounter.isStart();
        dataHelper.target = diffCounter;
        DiffCounter diffCounter2 = (DiffCounter) dataHelper.target;
        boolean start3 = diffCounter2.isStart();
        PlayQueue playlist = (PlayQueue) dataHelper.delegate;
        playlist.setShuffle(start3);
        // Only a shuffle change marks the result as changed; a loop-only change still triggers
        // updateWidgetMode.
        applyResult(QueueResult.create(false, resetIndex));
        updateWidgetMode();
    }

    // 播放专辑|列表|歌曲, list 为 null 时在后台查询
    public final void playFromSet(MusicSet musicSet, ArrayList list, Music clickMusic, int style) {
        boolean inCompany = Logger.inCompany;
        // With no list, an ActionTask (code 2) runs on a background thread with the set, the
        // clicked song and the style; otherwise play goes straight to playFromList.
        if (list == null) {
            com.bumptech.glide.AppFunctions.runOnBackground(new ActionTask(this, musicSet, clickMusic, style, 2));
        } else {
            playFromList(list, clickMusic, style);
        }
    }

    public final void playFromList(ArrayList list, Music clickMusic, int clickStyle) {
        boolean inCompany = Logger.inCompany;
        // Posts only when both off the main thread and list is null; with a list the thread check
        // is left to playListAt.
        if (!ResourceHelper.isMainThread() && list == null) {
            MultiHolder.getInstance().post(new ActionTask(this, list, clickMusic, clickStyle, 1));
            return;
        }
        // A null list looks the song up in the current queue, otherwise in the given list, and
        // playListAt receives that index.
        int index = list == null
                ? MusicUtil.indexOf((PlayQueue) playQueue.delegate, clickMusic)
                : MusicUtil.indexOf(list, clickMusic);
        playListAt(list, index, clickStyle);
    }

    // 播放列表的指定位置, list 为 null 时在当前队列中切换
    public final void playListAt(List list, int index, int style) {
        boolean inCompany = Logger.inCompany;
        // Re-runs itself on the main thread through MultiHolder with the same arguments.
        if (!ResourceHelper.isMainThread()) {
            int pendingStyle = style;
            MultiHolder.getInstance().post(() -> playListAt(list, index, pendingStyle));
            return;
        }

        // With replay on, a 2 in style is replaced by 4 and 1; otherwise 4 is added.
        if (Preferences.getInstance().getBoolean("preference_replay_song", false)) {
            style = AppUtils.hasFlag(style, 2)
                    ? AppUtils.orFlags(AppUtils.clearFlags(style, 2), 4, 1)
                    : AppUtils.orFlags(style, 4);
        }

        QueueResult result;
        DataHelper queue = playQueue;
        if (list == null) {
            DataHelper.assertMainThread();

            PlayQueue playlist = (PlayQueue) queue.delegate;
            // A null list only moves the current index within the existing queue, so the result
            // reports a position change and no data change.
            playlist.setCurrentIndex(index);

            result = QueueResult.create(true, false);
        } else {
            // 当前歌曲不受支持时先清空队列
            if (MusicUtil.isUnsupported(getCurrentMusic())) {
                queue.clearQueue();
            }
            // The list replaces the queue through insertAll, starting at index.
            result = queue.insertAll(index, list, false);
        }

        if (result.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
            Music music = getCurrentMusic();
            player.startPlayback(style, music);
        }

        applyResult(result);
    }

    // 列表为空时在后台加载该集合
    public final void playSetMusics(MusicSet musicSet, ArrayList arrayList) {
        // An empty list with a set loads that set on a background thread through LoadTask; an
        // empty list with no set does nothing.
        if (AppUtils.sizeOf(arrayList) == 0) {
            if (musicSet != null) {
                com.bumptech.glide.AppFunctions.runOnBackground(new LoadTask(this, musicSet, 0));
            }
        } else {
            replaceQueue(arrayList);
        }
    }

    // 替换当前的播放列表
    public final void replaceQueue(ArrayList list) {
        boolean inCompany = Logger.inCompany;
        DataHelper dataHelper = playQueue;
        DiffCounter diffCounter = (DiffCounter) dataHelper.target;
        // The mode is replaced by a fresh DiffCounter(0, 1) before the queue is rebuilt, and the
        // old one is kept for the comparison below.
        DiffCounter diffCounter2 = new DiffCounter(0, 1);
        dataHelper.target = diffCounter2;

        // With nothing to play only the shuffle state and index 0 are applied; otherwise
        // shuffleQueue fills the queue from the list.
        if (AppUtils.sizeOf(list) == 0) {
            PlayQueue playlist = (PlayQueue) dataHelper.delegate;
            playlist.setShuffle(diffCounter2.isStart());
            playlist.setCurrentIndex(0);
        } else {
            PlayQueue playlist = (PlayQueue) dataHelper.delegate;
            playlist.shuffleQueue(list);
        }

        // Both flags are set by construction, so the dataChanged branch below is always taken.
        QueueResult create = QueueResult.create(true, true);
        if (create.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
        }

        // The replay preference picks style 5; otherwise 1.
        if (Preferences.getInstance().getBoolean("preference_replay_song", false)) {
            player.startPlayback(5, getCurrentMusic());
        } else {
            player.startPlayback(1, getCurrentMusic());
        }

        // The mode is saved and widgets refreshed only when the old mode does not equal the new
        // one.
        if (!AppUtils.objectEquals(diffCounter, diffCounter2)) {
            com.bumptech.glide.AppFunctions.savePlayMode(diffCounter2);
            updateWidgetMode();
        }

        applyResult(create);
    }

    // 停止播放并释放音频焦点
    public final void stopPlayback() {
        boolean inCompany = Logger.inCompany;
        cancelSleepTimer();
        // Every audio-focus flag is reset and focus released before the stop task is queued, so
        // nothing resumes playback afterwards.
        AudioFocusManager focusManager = AudioFocusManager.getInstance();
        focusManager.ducked = false;
        if (focusManager.pendingResume) {
            focusManager.pendingResume = false;
        }
        if (focusManager.pausedByTransientLoss) {
            focusManager.pausedByTransientLoss = false;
        }
        focusManager.focusController.clearPending();
        focusManager.releaseFocus();

        // ExitTask code 1 is handed to StopTask; isPlaying reports false as soon as this method
        // returns.
        ExitTask exitTask = new ExitTask(this, 1);
        PlayerController controller = player;
        controller.player.stopRequested = false;
        controller.executor.execute(new StopTask(controller, exitTask));
    }

    // 替换队列中与 music 相同的歌曲
    public final void updateMusic(Music music, MusicChangeListener musicChangeListener, Checker checker) {
        boolean inCompany = Logger.inCompany;
        if(ResourceHelper.isMainThread()){
            QueueResult result;
            DataHelper dataHelper = playQueue;
            DataHelper.assertMainThread();
            PlayQueue playlist;
            // A null music or an empty queue gives QueueResult.DEFAULT, which applyResult ignores.
            if (music != null && !(playlist = (PlayQueue) dataHelper.delegate).isEmpty()) {
                ArrayList<Integer> updateIndexes = new ArrayList<>();

                // Every matching index is gathered, so a song queued twice is updated at both
                // places; musicChangeListener must be non-null when any match exists.
                for (int i = 0; i < playlist.size(); i++) {
                    if (music.equals(playlist.get(i))) {
                        updateIndexes.add(i);
                    }
                }

                boolean changeCurrent = updateIndexes.contains(playlist.currentIndex);
                boolean change = !updateIndexes.isEmpty();
                for (int i : updateIndexes) {
                    musicChangeListener.onMusicChanged((Music) playlist.get(i), music);
                }

                if (changeCurrent) {
                    // Re-setting the same index reloads the current entry after the listener has
                    // changed it.
                    playlist.setCurrentIndex(playlist.currentIndex);
                }
                // Example: matches at 1 and 4 with currentIndex 4 give a position change plus a
                // data change; matches only at 1 give a data change alone.
                result = QueueResult.create(changeCurrent, change);
            } else {
                result = QueueResult.DEFAULT;
            }
            applyResult(result);
            // The checker gets the result even when it is DEFAULT.
            if (checker != null) {
                checker.check(result);
            }
        } else {
            // MusicTask code 0 carries the single song; updateMusics uses code 1 for a list.
            MultiHolder.getInstance().post(new MusicTask(this, music, musicChangeListener, checker, 0));
        }
    }

    public final void syncMusics(List list) {
        boolean inCompany = Logger.inCompany;
        // KindCallback with code 16 is the listener applied to each matching queue entry; no
        // checker is passed.
        updateMusics(list, new com.google.android.material.carousel.KindCallback(16), null);
    }

    // 用 list 中的歌曲更新队列中相同的歌曲
    public final void updateMusics(List list, MusicChangeListener musicChangeListener, Checker yItem) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            QueueResult result;
            DataHelper dataHelper = playQueue;
            DataHelper.assertMainThread();
            PlayQueue playlist = (PlayQueue) dataHelper.delegate;
            if (list == null || list.isEmpty() || playlist.isEmpty()) {
                result = QueueResult.DEFAULT;
            } else {
                Music currentMusic = playlist.currentMusic;
                // The current song is refreshed only when the list holds an equal entry.
                boolean update = currentMusic != null && list.contains(currentMusic);
                int i = 0;
                // Each queue entry is compared with every list entry, so the cost is queue size
                // times list size and repeated matches call the listener repeatedly.
                while (i < playlist.size()) {
                    for (int j = 0; j < list.size(); ++j) {
                        if (AppUtils.objectEquals(list.get(j), playlist.get(i))) {
                            musicChangeListener.onMusicChanged((Music) playlist.get(i), (Music) list.get(j));
                        }
                    }

                    ++i;
                }

                if (update) {
                    playlist.setCurrentIndex(playlist.currentIndex);
                }

                // Only the position flag can be set here, the data flag never.
                result = QueueResult.create(update, false);
            }

            applyResult(result);
            if (yItem != null) {
                yItem.check(result);
            }

        } else {
            MultiHolder.getInstance().post(new MusicTask(this, list, musicChangeListener, yItem, 1));
        }
    }

    public final void removeIf(MusicPredicate musicPredicate) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            DataHelper dataHelper = playQueue;
            DataHelper.assertMainThread();
            boolean keepPosition = false;
            // The current index is read once, before the loop.
            int oldCurrent = ((PlayQueue) dataHelper.delegate).currentIndex;
            for (int i = 0; i < ((PlayQueue) dataHelper.delegate).size(); i++) {
                // keepPosition becomes true only when the predicate matches the entry at the
                // current index; once true, the !keepPosition test skips further checks.
                if (musicPredicate.test((Music) ((PlayQueue) dataHelper.delegate).get(i)) && !keepPosition) {
                    if (oldCurrent == i) {
                        keepPosition = true;
                    } else {
                        keepPosition = false;
                    }
                }
            }

            if (keepPosition) {
                ((PlayQueue) dataHelper.delegate).setCurrentIndex(oldCurrent);
            }

            // The result's data flag is always false here.
            applyResult(QueueResult.create(keepPosition, false));
        } else {
            MultiHolder.getInstance().post(new ActionRunnable(25, this, musicPredicate));
        }
    }

    public final void addListener(MusicStateListener listener) {
        // contains runs a linear scan, keeping each listener at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 将歌曲的副本添加到队列末尾
    public final void addLast(List list) {
        boolean inCompany = Logger.inCompany;
        // Each song is copied and given the next value of the static invalidId counter, which
        // decreases by one per copy.
        ArrayList arrayList = new ArrayList(list.size());
        Iterator it = list.iterator();

        while (it.hasNext()) {
            Music music = (Music) it.next();
            Music copy = new Music();
            music.copyTo(copy);
            --Music.invalidId;
            copy.order = Music.invalidId;
            arrayList.add(copy);
        }

        int size = arrayList.size();
        Application context = application;
        // The toast is built from the copied count before the queue is checked, so an empty input
        // still shows a message for 0.
        AppUtils.showToastMessage(context, MusicUtil.getAddedMessage(context, size));

        QueueResult create;
        DataHelper dataHelper = playQueue;
        DataHelper.assertMainThread();

        if (!arrayList.isEmpty()) {
            PlayQueue playlist = (PlayQueue) dataHelper.delegate;
            // Only a queue that was empty gets a new current index, 0; otherwise the current song
            // keeps its place.
            boolean reset = playlist.isEmpty();
            playlist.addAll(arrayList);
            if (reset) {
                playlist.setCurrentIndex(0);
            }

            create = QueueResult.create(reset, true);
        } else {
            create = QueueResult.create(false, false);
        }

        if (create.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
            Music music = getCurrentMusic();
            // Style 12 is used for both appends, here and in addNext.
            player.startPlayback(12, music);
        }

        applyResult(create);
    }

    // 将歌曲的副本添加到当前歌曲之后
    public final void addNext(ArrayList list) {
        boolean inCompany = Logger.inCompany;
        ArrayList arrayList = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Music next = (Music) it.next();
            Music music = new Music();
            next.copyTo(music);
            // Copies take ascending values from the static nextId counter, the opposite direction
            // to addLast.
            int order = Music.nextId + 1;
            Music.nextId = order;
            music.order = order;
            arrayList.add(music);

        }

        int size = arrayList.size();
        Context context = application;
        AppUtils.showToastMessage(context, MusicUtil.getAddedMessage(context, size));

        DataHelper dataHelper = playQueue;
        DataHelper.assertMainThread();

        QueueResult result;
        PlayQueue prev = (PlayQueue) dataHelper.delegate;
        // An empty queue takes the whole batch with index 0 as current and reports a position
        // change.
        if (prev.isEmpty()) {
            prev.addAll(arrayList);
            prev.setCurrentIndex(0);
            ((DiffCounter) dataHelper.target).accumulate(prev, arrayList);
            result = QueueResult.create(true, true);
        } else {
            // Example: size 5 with current 2 inserts the batch at 3; current 4 appends at the end.
            // The mode's accumulate sees the grown queue either way.
            if (prev.currentIndex == prev.size() - 1) {
                prev.addAll(arrayList);
            } else {
                prev.addAll(prev.currentIndex + 1, arrayList);
            }
            ((DiffCounter) dataHelper.target).accumulate(prev, arrayList);
            result = QueueResult.create(false, true);
        }

        if (result.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
            Music music = getCurrentMusic();
            player.startPlayback(12, music);
        }

        applyResult(result);
    }

    // 取消等待中的播放指令和睡眠定时器
    public final void cancelSleepTimer() {
        // A play command received before the player was ready is dropped here.
        if (pendingStart) {
            pendingStart = false;
        }

        // A queued play-next request is cancelled even when no sleep timer runs.
        MainHandler.cancelPlayNext();
        if (sleepTimerOn) {
            sleepTimerOn = false;
            SleepTimer sleepTimer = SleepTimer.getInstance();
            // The timer's pending message 0 is removed before listeners hear of the change.
            sleepTimer.mHandler.removeMessages(0);
            // notifyListeners(2, 0) is skipped when the timer is already in state 2.
            if (sleepTimer.state != 2) {
                sleepTimer.notifyListeners(2, 0L);
            }
            AppUtils.showLongToast(application, R.string.sleep_close);
        }
    }

    // 只保留队列中包含在 list 里的歌曲
    public final void keepOnly(ArrayList list, Callback listener) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            // A current song that is not supported leaves the queue untouched, and the listener
            // still gets DEFAULT.
            if (MusicUtil.isUnsupported(getCurrentMusic())) {
                listener.onResult(QueueResult.DEFAULT);
                return;
            }
            // Read before the queue is filtered so the restart below keeps the earlier play state.
            boolean playing = isPlaying();
            QueueResult result = QueueResult.DEFAULT;
            DataHelper dataHelper = playQueue;
            DataHelper.assertMainThread();
            PlayQueue playlist = (PlayQueue) dataHelper.delegate;
            if (!playlist.isEmpty() && list.size() != 0) {
                Music currentMusic = playlist.currentMusic;
                // Every queue entry absent from list is removed through the iterator, which keeps
                // the loop valid while deleting.
                HashSet set = new HashSet(list);
                ArrayList deletedList = new ArrayList();
                Iterator it = playlist.iterator();
                while (it.hasNext()) {
                    Object music = it.next();
                    if (!set.contains((Music) music)) {
                        deletedList.add(music);
                        it.remove();
                    }
                }

                boolean change = !deletedList.isEmpty();
                boolean current = false;
                if (change) {
                    // The current song is looked up again after deletion. Example: current at 5
                    // and two earlier songs removed gives 3; a removed current song gives -1,
                    // which sets the position flag.
                    int index = playlist.indexOf(currentMusic);
                    if (playlist.currentIndex != index) {
                        current = index == -1;
                        playlist.setCurrentIndex(index);
                    }
                    androidx.work.IntValue counter = ((DiffCounter) dataHelper.target).counter;
                    // After anything is removed, the DiffCounter's counter value is reset to 0.
                    if (counter.value > 0) {
                        counter.value = 0;
                    }
                }

                result = QueueResult.create(current, change);
            }

            if (result.dataChanged) {
                AppUtils.showLongToast(application, R.string.filter_playing_song_tips);
                Music music = getCurrentMusic();
                // Adding 4 to the style is the only difference from the other restarts.
                int modeType = (playing ? 1 : 8) | 4;
                player.startPlayback(modeType, music);
            }

            applyResult(result);
            listener.onResult(result);
        } else {
            // DeferredTask code 13 carries the list and the callback off the main thread.
            MultiHolder.getInstance().post(new DeferredTask(this, 13, list, listener));
        }
    }

    // 队列为空时加载全部歌曲
    public final void ensureQueue() {
        // Only an empty queue is filled, with the whole library from index 0 and style 2; off the
        // main thread playListAt only posts, so the queue may still be empty when this returns.
        if (((PlayQueue) playQueue.delegate).size() == 0) {
            List musicList = loadMusicList(null);
            playListAt(musicList, 0, 2);
        }
    }

    public final void stopCurrent() {
        boolean inCompany = Logger.inCompany;
        clearPendingPlay();
        cancelSleepTimer();
        // clearQueue supplies the result; style 8 is sent with the default song when nothing is
        // left.
        QueueResult result = playQueue.clearQueue();
        if (result.dataChanged) {
            Music music = getCurrentMusic();
            player.startPlayback(8, music);
        }
        applyResult(result);
    }

    public final boolean toggleFavorite(Music target) {
        // Unsupported and unplayable songs each show their own toast and return false without
        // changing anything.
        boolean unsupported = MusicUtil.isUnsupported(target);
        Application context = application;
        if (unsupported) {
            AppUtils.showLongToast(context, R.string.music_unsupported);
            return false;
        }

        if (!MusicUtil.isPlayable(target)) {
            AppUtils.showLongToast(context, R.string.list_is_empty);
            return false;
        }

        boolean playing = target.isPlaying();
        boolean newState = !playing;
        // playState is flipped on the given object first; newState, the opposite of the old
        // isPlaying value, is then written by FavoriteTask on the IO executor.
        if (!playing) {
            target.playState = 1;
        } else {
            target.playState = 0;
        }
        ResourceHelper.getIoExecutor().execute(new FavoriteTask(this, newState, target, 3));
        return true;
    }

    // 获取当前歌曲, 没有时返回默认歌曲
    public final Music getCurrentMusic() {
        Music music = ((PlayQueue) playQueue.delegate).currentMusic;
        // Never returns null: an empty queue yields Music.createDefault().
        return music != null ? music : Music.createDefault();
    }

    // copy 为 true 时返回队列本身, 否则返回其副本
    // 保存播放队列 (歌单 -9)
    public final void saveQueue() {
        // getQueue(false) gives a new list, so the IO task works on a snapshot while the queue
        // keeps changing.
        ResourceHelper.getIoExecutor().execute(new app.adapter.MusicActionTask(4, getQueue(false)));
        // Its callers changed the library (a sort, artwork, a playlist, a refresh): the lists reload,
        // and the set lists and pages (onRefresh) read their sets' pictures again.
        notifyListeners(new event.PlayerEvent(0));
        notifyQueueChanged();
    }

    /**
     * false builds a new ArrayList from the queue; true returns the PlayQueue object itself.
     */
    public final ArrayList getQueue(boolean copy) {
        DataHelper dataHelper = playQueue;
        return copy
                ? (PlayQueue) dataHelper.delegate
                : new ArrayList((PlayQueue) dataHelper.delegate);
    }

    public final int getQueuePosition() {
        return ((PlayQueue) playQueue.delegate).currentIndex;
    }

    public final int getQueueSize() {
        return ((PlayQueue) playQueue.delegate).size();
    }

    // 根据队列变化保存队列, 通知界面并发送歌曲变化广播
    public final void applyResult(QueueResult result) {
        boolean inCompany = Logger.inCompany;
        // Nothing happens for a failed result or one with neither flag set.
        if (!result.succeed || !result.queueChanged && !result.dataChanged) {
            return;
        }

        if (result.queueChanged) {
            androidx.emoji2.text.SimpleTask m2 = queueSaver;
            // The queue is written 2000 ms later under the "QueueSaver" tag.
            MainHandler.postDelayedTag("QueueSaver", m2, 2000L);
            notifyQueueChanged();
        }

        // Song-level updates go out only when dataChanged is set: notification refresh when the
        // service runs, widgets, media session and the metachanged broadcast.
        if (result.dataChanged) {
            Music music = getCurrentMusic();
            boolean serviceState = MusicPlayService.isRunning;
            Context context = application;
            if (serviceState) {
                MusicPlayService.sendAction(context, "ACTION_UPDATE_NOTIFICATION");
            }

            updateWidgetMusic(music);
            MediaSessionManager.getInstance().updateSong(music, isPlaying());
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("id", music.id);
            intent.putExtra("track", music.title);
            intent.putExtra("album", music.album);
            intent.putExtra("artist", music.artist);
            // The "duration" extra takes the song's artistId value.
            intent.putExtra("duration", music.artistId);
            intent.putExtra("package", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public final boolean isPlaying() {
        PlayerController pc = player;
        // The flag set by playCurrent and seekTo(immediate) and cleared by pause, stop and
        // stopPlayback.
        boolean value = pc.player.stopRequested;
        return value;
    }

    // 恢复保存的播放位置和进度
    public final void restoreProgress() {
        // The saved value is two integers joined by "&"; a missing value or any other count of
        // parts keeps the defaults -1 and 0. Example: "3&45000" gives 3 and 45000.
        String playProgress = Preferences.getInstance().getString("preference_music_progress", null);
        int[] progress = {-1, 0};
        if (playProgress != null) {
            String[] progressSplit = playProgress.split("&");
            if (progressSplit.length == 2) {
                // A non-numeric part throws NumberFormatException out of getInstance.
                progress[0] = Integer.parseInt(progressSplit[0]);
                progress[1] = Integer.parseInt(progressSplit[1]);
            }
        }
        MusicSet set = new MusicSet(-9);
        // The saved queue is loaded on the IO executor through DeferredTask code 12 with set -9
        // and the two numbers.
        ResourceHelper.getIoExecutor().execute(new DeferredTask(this, 12, set, progress));
    }

    public final void playNext() {
        boolean inCompany = Logger.inCompany;
        ensureQueue();
        // moveNext is given false; when the queue is changed, the pending flags and sleep timer
        // are cleared before playback.
        QueueResult result = playQueue.moveNext(false);
        if (result.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
        }

        Music music = getCurrentMusic();
        // Style 5 is sent even when the queue did not move, so the song is restarted.
        player.startPlayback(5, music);
        if (result.dataChanged) {
            applyResult(result);
        }
    }

    public final void updateWidgetMode() {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {
            LinkedList linkedList = listeners;
            Iterator<MusicStateListener> iterator = linkedList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onListChanged();
            }

            DiffCounter diffCounter = (DiffCounter) playQueue.target;
            WidgetUpdater widgetUpdater = this.widgetUpdater;
            DiffCounter callback = widgetUpdater.callback;
            // Nothing more happens unless the mode is a different object from the one the widgets
            // hold.
            if (callback != diffCounter) {
                widgetUpdater.callback = diffCounter;

                for (ItemState widget : (ArrayList<ItemState>) widgetUpdater.widgets) {
                    // Visible widgets get a full update; hidden ones with ids get only the
                    // play-mode views, and a null RemoteViews is skipped.
                    if (widget.visible) {
                        widgetUpdater.updateWidget(widget);
                    } else if (widget.widgetIds.length > 0) {
                        RemoteViews views = widget.drawer.bindPlayMode(diffCounter);
                        if (views != null) {
                            int[] widgetIds = widget.widgetIds;
                            widgetUpdater.appWidgetManager.partiallyUpdateAppWidget(widgetIds, views);
                        }
                    }
                }
            }
        } else {
            MultiHolder.getInstance().post(new ServiceTask(this, 1));
        }
    }

    public final void updateWidgetMusic(Music newMusic) {
        boolean inCompany = Logger.inCompany;
        if (ResourceHelper.isMainThread()) {

            // 更新所有监听歌曲变化的页面
            LinkedList linkedList = listeners;
            Iterator<MusicStateListener> iterator = linkedList.iterator();
            while (iterator.hasNext()) {
                // Listeners hear of the song even if the widgets below need no change.
                iterator.next().onCurrentMusicChanged(newMusic);
            }

            WidgetUpdater widgetUpdater = this.widgetUpdater;
            Music oldMusic = widgetUpdater.currentMusic;
            // The widget keeps its own Music instance filled by copyTo, separate from the caller's
            // object; oldMusic is the instance it held before.
            Music newMusicR = new Music();
            newMusic.copyTo(newMusicR);
            widgetUpdater.currentMusic = newMusicR;
            ArrayList widgetStates = widgetUpdater.widgets;
            // Title and artist, or the playing state, must differ for the song-info views to be
            // rebuilt.
            if (!(AppUtils.objectEquals(widgetUpdater.currentMusic.title, oldMusic.title)
                    && AppUtils.objectEquals(widgetUpdater.currentMusic.artist, oldMusic.artist))
                    || widgetUpdater.currentMusic.isPlaying() != oldMusic.isPlaying()) {

                // 更新所有的歌曲基础信息
                for (ItemState widgetType : (ArrayList<ItemState>) widgetStates) {
                    WidgetUpdater updater = widgetUpdater;
                    if (widgetType.visible) {
                        updater.updateWidget(widgetType);
                    } else if (widgetType.widgetIds.length > 0) {
                        RemoteViews views = widgetType.drawer.bindSongInfo(updater.currentMusic);
                        int[] appWidgetIds = widgetType.widgetIds;
                        updater.appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
                    }
                }
            }

            // 更新所有的歌曲封面
            if (widgetUpdater.currentMusic.id != oldMusic.id ||  widgetUpdater.currentMusic.addedTime != oldMusic.addedTime
                    || !AppUtils.objectEquals(widgetUpdater.currentMusic.lyricPath, oldMusic.lyricPath)) {
                for (ItemState widgetType : (ArrayList<ItemState>) widgetStates) {
                    WidgetUpdater updater = widgetUpdater;
                    if (AppUtils.hasFlag(widgetType.drawer.getVisibleFlags(), 0x1)) {
                        if (widgetType.visible) {
                            updater.updateWidget(widgetType);
                        } else if (widgetType.widgetIds.length > 0) {
                            Music music = updater.currentMusic;
                            // Songs with an id get their art loaded; others get updateAlbumImage
                            // with a null image.
                            if (music.hasId()) {
                                updater.loadAlbumArt(widgetType, music);
                            } else {
                                updater.updateAlbumImage(widgetType, music, null);
                            }
                        }
                    }
                }
            }

            // 更新所有的歌曲播放时长
            if (widgetUpdater.currentMusic.artistId != oldMusic.artistId) {
                int progress = widgetUpdater.progress;
                int duration = widgetUpdater.currentMusic.artistId;
                widgetUpdater.updateProgressBar(progress, duration);
            }

            // 更新播放位置
            int queuePosition = getQueuePosition();
            int queueSize = getQueueSize();
            // false here versus true in notifyQueueChanged is the only difference between the two
            // setPosition calls.
            widgetUpdater.setPosition(queuePosition, queueSize, false);

            LyricOverlay lyricTimer = LyricOverlay.getInstance();
            LyricRequest request = new LyricRequest(newMusic);
            // A new lyric request replaces the old one and clears the listener; the line reset and
            // the event only happen while the float view is attached.
            if (!request.equals((LyricRequest) lyricTimer.selectedState)) {
                lyricTimer.selectedState = request;
                lyricTimer.listener = null;
                if (((LyricFloatView) lyricTimer.floatView).isAttached()) {
                    lyricTimer.updateLine(0);
                    com.bumptech.glide.AppFunctions.postMusicEvent((LyricRequest) lyricTimer.selectedState, lyricTimer);
                }
            }
        }
        else { MultiHolder.getInstance().post(new MusicActionTask(this, newMusic, 0)); }
    }

    // 通知队列变化
    public final void notifyQueueChanged() {
        if (ResourceHelper.isMainThread()) {
            Iterator<MusicStateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // Every listener gets onRefresh; the widgets then get the queue position and size.
                iterator.next().onRefresh();
            }
            int queuePosition = getQueuePosition();
            int queueSize = getQueueSize();
            widgetUpdater.setPosition(queuePosition, queueSize, true);
            return;
        }
        // ExitTask code 2 is posted when called off the main thread.
        MultiHolder.getInstance().post(new ExitTask(this, 2));
    }

    // 播放进度变化
    public final void onProgress(int progress, int duration) {
        if (ResourceHelper.isMainThread()) {

            LinkedList linkedList = listeners;
            Iterator<MusicStateListener> iterator = linkedList.iterator();
            while (iterator.hasNext()) iterator.next().onProgressChanged(progress);

            // 播放超过四分之三时计入播放次数
            PlayerStatus status = playCounter;
            Music lastMusic = (Music) status.trackedMusic;
            // The tracked song counts once it passes three quarters of artistId; example: 240000
            // gives a threshold of 180000. trackedMusic is then cleared so it counts only once.
            if (lastMusic != null && progress >= lastMusic.artistId * 3 / 4) {
                lastMusic.flags++;
                status.trackedMusic = null;
                int id = lastMusic.id;
                Boolean enabled = MusicUtil.enabled;
                // Ids -1 and -2 are counted in memory but not written in the background.
                if (id != -1 && id != -2) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new MusicUpdateTask(0, lastMusic));
                }
            }

            MediaSessionManager mediaSessionManager = MediaSessionManager.getInstance();
            // The position is stored into playbackPosition inside the call; when updateTrack
            // returns false, updatePlaybackState runs instead.
            if (!mediaSessionManager.updateTrack((int) (mediaSessionManager.playbackPosition = progress), mediaSessionManager.playbackState, false)) {
                mediaSessionManager.updatePlaybackState();
            }

            LyricOverlay overlay = LyricOverlay.getInstance();
            overlay.selectedIndex = progress;
            overlay.updateLine(progress);

            // 更新所有的歌曲播放进度
            WidgetUpdater widgetUpdater = this.widgetUpdater;
            // Widget progress is redrawn only after a move of more than 500 ms from the last drawn
            // value. Example: last 10000, now 10400 is skipped, 10600 redraws and becomes the new
            // base.
            if (Math.abs(progress - widgetUpdater.progress) > 500) {
                widgetUpdater.progress = progress;
                widgetUpdater.updateProgressBar(progress, duration);
            }
        } else {
            MultiHolder.getInstance().post(new TaskRunnable(progress, duration, 2, this));
        }
    }

    // 播放状态变化
    public final void onPlayStateChanged(boolean playing) {
        if (ResourceHelper.isMainThread()) {
            LinkedList linkedList = listeners;
            Iterator<MusicStateListener> iterator = linkedList.iterator();
            while (iterator.hasNext()) iterator.next().onPlayingChanged(playing);
            // The visualizers read the stream's spectrum only while it plays.
            VisualizerController.active = playing;
            VisualizerController.start();

            DownloadController info = DownloadController.getInstance();
            PlayerManager manager = getInstance();
            // Reads isPlaying through getInstance rather than the playing argument.
            info.playing = manager.isPlaying();
            Music music = getCurrentMusic();

            Intent intent = new Intent("com.android.music.playstatechanged");
            intent.putExtra("id", music.id);
            intent.putExtra("track", music.title);
            intent.putExtra("album", music.album);
            intent.putExtra("artist", music.artist);
            intent.putExtra("duration", music.artistId);

            Context context = application;
            intent.putExtra("package", context.getPackageName());
            intent.putExtra("playing", playing);
            context.sendBroadcast(intent);
            // The notification update is sent here without the service check applyResult uses.
            MusicPlayService.sendAction(context, "ACTION_UPDATE_NOTIFICATION");
            MediaSessionManager.getInstance().updateSong(music, playing);

            WidgetUpdater widgetUpdater = this.widgetUpdater;
            // Widgets are touched only when the state differs from the one they hold.
            if (widgetUpdater.playing != playing) {
                widgetUpdater.playing = playing;
                for (ItemState widget : (ArrayList<ItemState>) widgetUpdater.widgets) {
                    if (widget.visible) {
                        widgetUpdater.updateWidget(widget);
                    } else if (widget.widgetIds.length > 0) {
                        WidgetViewBuilder drawer = widget.drawer;
                        RemoteViews views = null;
                        // Hidden widgets whose visible flags include 0x80 flip the play/pause view
                        // to child 1 when playing and child 0 otherwise.
                        if (AppUtils.hasFlag(drawer.getVisibleFlags(), 0x80)) {
                            views = drawer.createRemoteViews();
                            views.setDisplayedChild(R.id.widget_flipper_play_pause, playing ? 1 : 0);
                        }

                        if (views != null) {
                            int[] widgetIds = widget.widgetIds;
                            widgetUpdater.appWidgetManager.partiallyUpdateAppWidget(widgetIds, views);
                        }
                    }
                }
            }

            // 根据播放状态切换歌词显示模式
            LyricOverlay lyricOverlay = LyricOverlay.getInstance();
            LyricFloatView floatView = (LyricFloatView) lyricOverlay.floatView;
            if (floatView.isAttached()) {
                int displayMode = floatView.displayMode;
                int newMode;
                // Playing forces mode 0; pausing turns mode 0 into 1 and keeps any other mode.
                // Example: paused in mode 2 stays 2, playing then sets 0.
                if (playing) {
                    newMode = displayMode != 0 ? 0 : displayMode;
                } else {
                    newMode = displayMode == 0 ? 1 : displayMode;
                }
                // The text is redrawn only when the mode actually changed.
                if (displayMode != newMode) {
                    floatView.displayMode = newMode;
                    floatView.refreshText();
                }
            }

        } else MultiHolder.getInstance().post(new PlaylistTask(1, this, playing));
    }

    // 以新列表替换队列并从头播放
    public final void setQueue(List list) {
        boolean inCompany = Logger.inCompany;
        DataHelper dataHelper = playQueue;
        DiffCounter diffCounter = (DiffCounter) dataHelper.target;
        // The queue gets a fresh DiffCounter(1, 1), and the old mode is kept for the save check
        // below.
        DiffCounter diffCounter2 = new DiffCounter(1, 1);
        dataHelper.target = diffCounter2;
        boolean reset = list.size() == 0;
        PlayQueue playquene = (PlayQueue) dataHelper.delegate;
        playquene.clear ();
        playquene.setShuffle(diffCounter2.isStart());
        if (!reset) {
            playquene.addAll(list);
        }
        // Index 0 is set even when the list was empty; ensureQueue then fills an empty queue with
        // the whole library.
        playquene.setCurrentIndex(0);

        // Both flags are set, so the clear steps below always run.
        QueueResult queueResult = QueueResult.create(true, true);
        ensureQueue();
        if (queueResult.dataChanged) {
            clearPendingPlay();
            cancelSleepTimer();
        }

        Music music = getCurrentMusic();
        // Style 5 plays whatever song is current after the rebuild.
        player.startPlayback(5, music);
        if (!AppUtils.objectEquals(diffCounter, diffCounter2)) {
            com.bumptech.glide.AppFunctions.savePlayMode(diffCounter2);
            updateWidgetMode();
        }

        applyResult(queueResult);
    }

    public final void pause() {
        boolean inCompany = Logger.inCompany;
        // Any pending delayedPlayTask callback is removed, and the playing flag is cleared before
        // ControlTask runs on the executor.
        MultiHolder.getInstance().removeCallbacks(delayedPlayTask);
        cancelSleepTimer();

        MainHandler.cancelPlayNext();
        // The position is cleared and the flag lowered before ControlTask code 2 (with false) is
        // queued on the player's executor.
        player.playlist.clearPosition();
        player.player.stopRequested = false;
        player.executor.execute(new ControlTask(player, 2, false));
    }

    public final void stop() {
        boolean inCompany = Logger.inCompany;
        MultiHolder.getInstance().removeCallbacks(delayedPlayTask);
        cancelSleepTimer();

        // Same steps as pause, but with ControlTask code 3 and no second argument.
        MainHandler.cancelPlayNext();
        player.playlist.clearPosition();
        player.player.stopRequested = false;
        player.executor.execute(new ControlTask(player, 3));
    }

    public final void playCurrent() {
        boolean inCompany = Logger.inCompany;
        if (!ready) {
            pendingStart = true;
            return;
        }

        cancelSleepTimer();
        ensureQueue();

        // The queue is checked again because ensureQueue may have found no tracks or only posted
        // the fill.
        if (((PlayQueue) playQueue.delegate).size() == 0) {
            AppUtils.showLongToast(application, R.string.list_is_empty);
            return;
        }
        Music currentMusic = getCurrentMusic();

        // A song with an empty folderPath is refused with a toast and not played.
        if (TextUtils.isEmpty(currentMusic.folderPath)) {
            AppUtils.showLongToast(application, R.string.invalid_music);
            return;
        }

        // 已加载的是同一首歌时直接继续播放
        if (player.playlist.getMusic() != null && currentMusic.equals(player.playlist.getMusic())) {
            player.player.stopRequested = true;
            player.playlist.clearPosition();
            player.executor.execute(new ControlTask(player, 1, false));
        } else {
            player.startPlayback(1, currentMusic);
        }
    }
}
