/*
 * Seeks the player to index under stateLock and stores that value as the saved progress. It then
 * posts message 2 with the resulting progress and duration, so PlayerHandler reports them.
 */
package app.playback2;

import app.util.Logger;

import music.player.PriorityTask;

public final class PrepareTask extends PriorityTask {
    public final int index;
    public final PlayerController service;
    public final boolean notifyOnDone;

    public PrepareTask(PlayerController service, int index, boolean notifyOnDone) {
        super(16, null);
        this.service = service;
        this.index = index;
        this.notifyOnDone = notifyOnDone;
    }

    @Override
    public final void onExecute() {
        // 获取 index 的值
        int index = this.index;

        // 获取 service 的值
        PlayerController service = this.service;

        try {
            // 加锁
            PlayerController.stateLock.lock();
            // 定位到指定位置
            service.player.seekTo(index);
            // 保存进度
            service.saveProgress(index);
            // 发送消息
            service.handler.obtainMessage(2, service.getProgress(),
                    service.player.duration).sendToTarget();
        } catch (Exception e) {
            // On failure message 1 is posted instead of the progress message. notifyOnDone still
            // toggles the fade afterwards, outside the lock, even when the seek failed.
            service.handler.sendEmptyMessage(1);
            if (Logger.inCompany) {
            }
        } finally {
            PlayerController.stateLock.unlock();
        }

        if (notifyOnDone) {
            PlayerController.toggleFade(service);
        }
    }
}
