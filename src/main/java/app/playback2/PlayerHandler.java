/*
 * Main-thread handler that turns player events into queue, fade and UI actions. Message 2 carries
 * position and duration in arg1 and arg2, and may start gapless preparation or a fade-driven skip
 * near a track's end. Message 1 switches the periodic progress runnable on uiHandler on or off.
 * Message 3 handles track completion: the sleep timer, error toasts and delayed moves to the next
 * track. Message 4 resets the fader flags for a new track and records it. Most branches stop early
 * while playerController is null.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.compat.ActionRunnable;
import app.concurrent.MainHandler;
import app.dialog.TaskRunnable;
import app.diff.DiffCounter;
import app.event.progress.DataHelper;
import app.fade.VolumeFader;
import app.player3.MusicUpdateTask;
import app.player3.PlayQueue;
import app.player3.PlayerManager;
import app.player3.QueueResult;
import app.player3.SleepTimer;
import app.task.TaskDispatchRunnable;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.Preferences;
import app.video.list.DeferredTask;

import com.prisario.music.entity.Music;

import event.MusicEvent;

import app.stats.PlayerStatus;

import sound.effect.equalizer.musicplayer.R;

public final class PlayerHandler extends Handler {
    public final PlayerController service;
    public final Handler uiHandler;
    /**
     * Mirrors the last play state received through message 1; the end-of-track checks in message 2
     * run only while it is true.
     */
    public boolean updatingProgress;
    /**
     * Progress task kept on uiHandler; it is removed before every post, so this handler never
     * queues two copies.
     */
    public final TaskRunnable progressRunnable = new TaskRunnable(this, 22);
    /**
     * Assigned from outside. While it is null, the progress, state and completion callbacks are
     * skipped, but message 4 still resets the fader flags.
     */
    public PlayerManager playerController;

    public PlayerHandler(PlayerController service, Handler uiHandler) {
        super(Looper.getMainLooper());
        this.service = service;
        this.uiHandler = uiHandler;
    }

    @Override
    public final void handleMessage(Message message) {
        if (Logger.inCompany) {
        }
        int what = message.what;
        PlayerController service = this.service;
        // 如果消息类型是2
        if (what == 2) {
            PlayerManager controller = playerController;
            if (controller != null) {
                controller.onProgress(message.arg1, message.arg2);
            }
            if (updatingProgress) {
                // 获取音量调节器
                VolumeFader volumeFader = service.fader;
                // 获取消息参数
                int position = message.arg1; // 当前播放位置
                int duration = message.arg2; // 当前音乐时长

                boolean gaplessEnabled = volumeFader.gaplessEnabled;
                Music mockMusic = null;
                // Gapless trigger: fires once per track, when the track is longer than 2000 and
                // less than 2000 remains. ready stays true until message 4 clears it. For example,
                // a duration of 180000 triggers from position 178001.
                if (gaplessEnabled) {
                    if (!volumeFader.ready && duration > 2000 && duration - position < 2000) {
                        volumeFader.ready = true;

                        // 获取播放管理器中的 PlayQueue
                        PlayerManager instance = PlayerManager.getInstance();
                        DataHelper helper = instance.playQueue;
                        // 获取播放队列元数据
                        DiffCounter counter = (DiffCounter) helper.target;
                        PlayQueue queue = (PlayQueue) helper.delegate;
                        int currentIndex = queue.currentIndex;
                        // 播放队列的最后一个索引
                        int playQueueSize = queue.size() - 1;
                        // 计算下一首的索引，越界时回到 0
                        int nextIndex = 0;
                        // With a positive counter value or end 1, the index steps forward and
                        // wraps to 0 after the last item. With end 2 it steps forward, unless the
                        // queue holds one item or the current is last, which gives 0. Any other
                        // end keeps the current index. Five items at index 4 give 0 under end 1 or
                        // 2, and 4 otherwise.
                        int mode;
                        if (counter.counter.value <= 0 && (mode = counter.end) != 1) {
                            if (mode == 2) {
                                if (playQueueSize != 0 && currentIndex != playQueueSize) {
                                    nextIndex = currentIndex + 1;
                                }
                            } else {
                                nextIndex = currentIndex;
                            }
                        } else if (currentIndex + 1 <= playQueueSize) {
                            nextIndex = currentIndex + 1;
                        }
                        // Nothing is prepared when isOutOfBounds rejects the index or hasId is
                        // false. ready stays set, so there is no retry for this track.
                        if (!AppUtils.isOutOfBounds(nextIndex, queue)) {
                            mockMusic = (Music) queue.get(nextIndex);
                        }

                        if (mockMusic != null && mockMusic.hasId()) {
                            PlayerController player = instance.player;
                            // 触发 PlaybackTask 的 case1
                            PlaybackTask task = new PlaybackTask(player, mockMusic, 1);
                            player.executor.execute(task);
                        }
                    }
                } else {
                    int fadeDuration = volumeFader.fadeDuration;
                    // Runs at most once per track: paused is set on entry and only message 4
                    // clears it, and a fade already in progress blocks it.
                    if (volumeFader.fadeEnabled && !volumeFader.paused && !volumeFader.fading) {
                        // The window is 2000 wide and starts fadeDuration before the end. Duration
                        // 180000 with fadeDuration 5000 gives positions 175000 to 177000. With the
                        // sleep timer on, nothing is skipped for the rest of the track. Otherwise
                        // a successful moveNext plays the new current track with a fader callback,
                        // and a failed one calls play with nulls.
                        if (duration > fadeDuration && position >= duration - fadeDuration && position <= duration - fadeDuration + 2000) {
                            // 设置音量调节器状态为已暂停
                            volumeFader.paused = true;
                            // 获取播放管理器实例
                            PlayerManager instance = PlayerManager.getInstance();
                            // 创建任务回调对象
                            TaskDispatchRunnable taskDispatchRunnable = new TaskDispatchRunnable(volumeFader, 27);
                            // 如果定时器未开启
                            if (!instance.sleepTimerOn) {
                                // 移动到下一首音乐
                                QueueResult moveNextResult = instance.playQueue.moveNext(true);
                                // 如果移动成功
                                if (moveNextResult.succeed) {
                                    // 播放当前音乐，并传入任务回调对象
                                    instance.player.play(instance.getCurrentMusic(), taskDispatchRunnable);
                                    // 应用队列结果
                                    instance.applyResult(moveNextResult);
                                } else {
                                    // 播放器控制器停止播放
                                    instance.player.play(null, null);
                                }
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }
        // 播放状态变化
        if (what == 1) {
            Object messageObject = message.obj;
            // 判断是否在播放
            boolean play;
            // A Boolean object decides the state. Otherwise, as with the messages sent by the
            // playback tasks, player.stopRequested is used.
            if (messageObject instanceof Boolean) {
                play = (Boolean) messageObject;
            } else {
                play = service.player.stopRequested;
            }

            // Only a real change reposts or removes the progress runnable and notifies the
            // controller, so a repeated message with the same state does nothing.
            if (updatingProgress != play) {
                updatingProgress = play;

                Handler handler = uiHandler;
                TaskRunnable progressRunnable = this.progressRunnable;
                // 如果当前正在播放音乐,则更新进度
                if (play) {
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                } else {
                    // 如果当前已停止播放,则停止更新进度
                    handler.removeCallbacks(progressRunnable);
                }

                PlayerManager controller = playerController;
                if (controller != null) {
                    // 更新播放状态
                    controller.onPlayStateChanged(play);
                }
            }
            return;
        }
        if (what == 3) {
            CompleteInfo completeInfo;
            boolean isAfterTimer;
            // 保存播放进度
            service.saveProgress(0);
            // Position 0 is stored just above, and this message 1 is handled only after the
            // current message returns.
            sendEmptyMessage(1);

            PlayerManager controller = playerController;
            if (controller == null) {
                return;
            }

            completeInfo = (CompleteInfo) message.obj;
            // 播放成功，清空当前播放记录
            if (completeInfo.error == 0) {
                controller.clearPendingPlay();
            }

            // 如果设置了定时停止播放功能
            if (controller.sleepTimerOn) {
                // The timer flag is cleared first. The preference value 0 marks the after-timer
                // case, and a stopped completion skips moveNext. Mode 8 is passed only when
                // neither that case nor end 0 holds, otherwise 12. The sleep timer is stopped on
                // both outcomes.
                controller.sleepTimerOn = false;

                // 获取定时器结束操作的偏好设置
                int i = Preferences.getInstance().getInt("preference_after_timer_operation", 1);
                isAfterTimer = i == 0;
                QueueResult queueResult = completeInfo.stopped ? QueueResult.DEFAULT : controller.playQueue.moveNext(true);

                DiffCounter diffCounter = (DiffCounter) controller.playQueue.target;
                boolean isEnd = diffCounter.end == 0;
                // For example, preference 1 with end 2 and a successful move calls startPlayback
                // with 8, without applying the queue result or reporting progress.
                if (queueResult.succeed) {
                    // 开始播放
                    controller.player.startPlayback((!isAfterTimer && !isEnd) ? 8 : 12, controller.getCurrentMusic());

                    if (isAfterTimer) {
                        controller.applyResult(queueResult);
                    }
                    if (isAfterTimer || isEnd) {
                        controller.onProgress(0, controller.player.player.duration);
                    }
                } else {
                    controller.player.startPlayback(12, controller.getCurrentMusic());
                    if (isAfterTimer) {
                        controller.applyResult(QueueResult.create(true, false));
                    }
                }
                // 停止定时停止播放功能
                SleepTimer.getInstance().stopSleepTimer();
                return;
            }

            // 播放成功，播放下一首
            if (completeInfo.error == 0) {
                // Both delayed routes post under the TAG_PLAY_NEXT tag. A normal end waits 1000 ms
                // only when fadeEnabled is set. A failed track moves on after 2000 ms, and only if
                // playingWhenComplete was set.
                ActionRunnable playNextRunnable = new ActionRunnable(26, controller, completeInfo);
                if (completeInfo.fadeEnabled) {
                    MainHandler.postDelayedTag("TAG_PLAY_NEXT", playNextRunnable, 1000L);
                } else {
                    playNextRunnable.run();
                }
            } else {
                Music music = completeInfo.music;
                // No toast appears for a track with an empty title. Errors 2 and 1 have their own
                // messages, and any other nonzero code gets the generic one.
                if (!TextUtils.isEmpty(music.title)) {
                    Context context = controller.application;
                    if (completeInfo.error == 2) {
                        AppUtils.showToastMessage(context, context.getString(R.string.invalid_music_format, music.title));
                    } else {
                        if (completeInfo.error == 1) {
                            AppUtils.showToastMessage(context, context.getString(R.string.invalid_music_not_exists, music.title));
                        } else {
                            AppUtils.showToastMessage(context, context.getString(R.string.invalid_music, music.title));
                        }
                    }
                }

                if (completeInfo.playingWhenComplete) {
                    DeferredTask playNext = new DeferredTask(controller, 11, completeInfo, music);
                    MainHandler.postDelayedTag("TAG_PLAY_NEXT", playNext, 2000L);
                }
            }
            return;
        }
        if (what == 4) {
            Music music = (Music) message.obj;
            // 重置音量调度器状态
            VolumeFader volumeFader = service.fader;
            // The flags are cleared before the null check, so the gapless and crossfade triggers
            // in message 2 re-arm for every new track.
            volumeFader.paused = false;
            volumeFader.fading = false;
            volumeFader.ready = false;

            PlayerManager controller = playerController;
            if (controller == null) {
                return;
            }

            PlayerController playerController2 = controller.player;
            MusicPlayer player = playerController2.player;
            int duration = player.duration;
            PlayerStatus status = controller.playCounter;
            // artistId is filled from the player's duration only when it is not yet positive and
            // the duration is known; listeners then get a MusicEvent for the changed track.
            if (music.artistId <= 0 && duration != 0) {
                music.artistId = duration;
                PlayerManager.getInstance().notifyListeners(new MusicEvent(music));
            }
            // 跳过 id 为 -1 和 -2 的音乐
            int id = music.id;
            if (id != -1 && id != -2) {
                MusicUpdateTask updateTask = new MusicUpdateTask(1, music);
                com.bumptech.glide.AppFunctions.runOnBackground(updateTask);
                status.trackedMusic = music;
            }

            controller.onProgress(service.getProgress(), service.player.duration);
        }
    }

}
