package app.lyric;

import android.view.View;
import android.widget.AdapterView;

import app.backup.CallbackAdapter;
import app.concurrent.ResourceHelper;
import app.dialog.RecoveryListDialog;
import app.dialog3.BaseDialog;
import app.dispatch2.DelegatingTask;
import app.settings.preference.GeneralSettingPresenter;
import app.task.TaskDispatchRunnable;
import app.util.AppUtils;

/**
 * The general settings' playlist choices (kind 1): 0 backs the playlists up, 1 lists the backups
 * to restore one, 2 deletes the empty playlists; the choice dialog closes first, as the playlist
 * menu's same items do.
 */
public final class PlaylistOptionClick implements AdapterView.OnItemClickListener {
    public final int kind;
    public final GeneralSettingPresenter presenter;

    public PlaylistOptionClick(int kind, GeneralSettingPresenter presenter) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialog.dismissAll();
        switch (position) {
            case 0:
                if (AppUtils.isStorageWritable()) {
                    ResourceHelper.getIoExecutor().execute(new TaskDispatchRunnable(CallbackAdapter.getInstance(), 22));
                }
                return;
            case 1:
                new RecoveryListDialog().show(presenter.activity.getSupportFragmentManager(), null);
                return;
            default:
                com.bumptech.glide.AppFunctions.runOnBackground(new DelegatingTask(presenter, 25));
        }
    }
}
