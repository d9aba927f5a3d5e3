package app.lyric;

import app.dialog3.BaseDialog;
import app.player3.PlayerManager;
import app.util.Logger;
import app.util3.AppHelper;

import java.util.ArrayList;

/**
 * 已删除音乐回调：关闭可见对话框，必要时保存播放队列
 * Deleted music callback: dismisses visible dialogs and saves the queue when needed.
 */
public final class DeletedMusicCallback extends AppHelper {

    @Override
    public final void onPermissionsChanged(int i, ArrayList arrayList) {
        // Dialogs are dismissed on every call. The queue is saved only when i is positive.
        BaseDialog.dismissAll();
        if (i > 0) {
            if (Logger.inCompany) ;
            PlayerManager.getInstance().saveQueue();
        }
    }
}
