/*
 * Acts as the loader's result listener and as the adapter's item-click listener for
 * RecoveryListDialog. A loaded list of backups fills the adapter and updates the tip text.
 * Clicking a backup closes the dialog and, if allowed, starts a restore on the IO executor while a
 * progress dialog is shown.
 */
package app.dialog;

import android.view.View;

import com.prisario.base.activity.BActivity;

import java.util.List;

import app.adapter.DataListener;
import app.util.AppUtils;
import app.util.Callback;
import app.backup.BackupFile;
import app.backup.CallbackAdapter;
import app.concurrent.ResourceHelper;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;

import sound.effect.equalizer.musicplayer.R;

public final class RecoveryListCallback implements DataListener, Callback {
    public final RecoveryListDialog dialog;

    public RecoveryListCallback(RecoveryListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        List backups = (List) result;
        RecoveryListDialog dialog = this.dialog;
        dialog.adapter.setItems(backups);
        // The count is read after setItems; an empty list shows a message, otherwise the loading
        // text is cleared.
        int backupSize = AppUtils.sizeOf(dialog.adapter.items);
        if (backupSize == 0) {
            dialog.tipView.setText(R.string.list_backup_empty);
        } else {
            dialog.tipView.setText("");
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        BackupFile backupFile = (BackupFile) item;
        RecoveryListDialog dialog = this.dialog;
        // The dialog closes even when allowAction returns false and no restore starts.
        dialog.dismissAllowingStateLoss();
        CallbackAdapter adapter = CallbackAdapter.getInstance();
        BActivity activity = dialog.activity;
        if (AppUtils.allowAction()) {
            String msg = activity.getString(R.string.list_recovering);
            int style = ProgressDialog2.DEFAULT_STYLE;
            ProgressConfig config = ProgressConfig.create(activity);
            config.message = msg;
            ProgressDialog2.show(activity, config);
            // The restore runs on the IO executor with the backup entity and the activity.
            ResourceHelper.getIoExecutor().execute(new androidx.emoji2.text.TripleTask(adapter, 1, backupFile, activity));
        }
    }
}
