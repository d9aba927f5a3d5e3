/*
 * Builds the backup-recovery list dialog, wiring one RecoveryListCallback as the adapter's click
 * listener and a second as the load listener. The tip shows a loading text while the backup list
 * is read on the IO executor. Once the list arrives, the callback fills the adapter and replaces
 * that text.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.adapter.StyleAdapter;
import app.backup.CallbackAdapter;
import app.compat.ActionRunnable;
import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialog;

import sound.effect.equalizer.musicplayer.R;

public class RecoveryListDialog extends ThemedDialog {
    public StyleAdapter adapter;
    public TextView tipView;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recovery_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(1, false));
        adapter = new StyleAdapter(inflater, 6);
        RecoveryListCallback callback = new RecoveryListCallback(this);
        adapter.listener = callback;
        recyclerView.setAdapter(adapter);
        tipView = (TextView) view.findViewById(R.id.recovery_tip_view);
        tipView.setText(R.string.common_loading);
        CallbackAdapter callbackAdapter = CallbackAdapter.getInstance();
        RecoveryListCallback callback2 = new RecoveryListCallback(this);
        // Loading starts only after the adapter and tip view exist, because the result callback
        // writes into both.
        ResourceHelper.getIoExecutor().execute(new ActionRunnable(14, callbackAdapter, callback2));
        return view;
    }

    @Override
    public final int getSheetHeight() {
        // The sheet is sized to its content instead of a fixed height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
