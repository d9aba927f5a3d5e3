/*
 * Updates the duplicate finder screen from two LiveData streams, chosen by type. Type 0 receives
 * scan snapshots. While a snapshot's shuffle flag is set, it shows the progress page with a
 * spinning ring, a percentage and the current title; otherwise it shows the result page, hands the
 * groups to the adapter and toggles the empty view. Any other type receives the selection set and
 * refreshes the select-all text, its checked state, every row and the delete button.
 */
package app.lyric;

import android.view.View;

import androidx.lifecycle.Observer;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.entity.Music;
import com.prisario.music.model.scan.MusicScanProgressView;

import app.adapter.DuplicatedFinderAdapter;
import app.dispatch2.DelegatingTask;
import app.task.QueueSnapshot;

import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public final class DuplicatedFinderObserver implements Observer {
    public final int type;
    public final ActivityDuplicatedFinder finder;

    public DuplicatedFinderObserver(ActivityDuplicatedFinder activityDuplicatedFinder, int type) {
        this.type = type;
        this.finder = activityDuplicatedFinder;
    }

    @Override
    public final void onChanged(Object value) {
        boolean hasSelection = false;
        switch (this.type) {
            case 0:
                QueueSnapshot queueSnapshot = (QueueSnapshot) value;
                if (queueSnapshot.shuffle) {
                    if (this.finder.viewFlipper.getDisplayedChild() != 0) {
                        this.finder.viewFlipper.setDisplayedChild(0);
                    }
                    MusicScanProgressView musicScanProgressView = this.finder.scanProgressView;
                    // The update task is removed before being posted so only one copy is queued,
                    // and this step is skipped when the ring already spins.
                    if (!musicScanProgressView.spinning) {
                        musicScanProgressView.spinning = true;
                        musicScanProgressView.stopPending = false;
                        DelegatingTask delegatingTask = musicScanProgressView.updateTask;
                        musicScanProgressView.removeCallbacks(delegatingTask);
                        musicScanProgressView.post(delegatingTask);
                    }
                    int index = queueSnapshot.index;
                    int count = queueSnapshot.count;
                    // The percentage is (index + 1) / count, truncated: index 4 of count 8 gives 5
                    // / 8 = 0.625, shown as 62%. When index is not below count, which includes a
                    // count of 0, the text is left as it was.
                    if (index < count) {
                        this.finder.percentText.setText(((int) ((((float) (index + 1)) / ((float) count)) * 100.0f)) + "%");
                    }
                    Music music = queueSnapshot.music;
                    if (music != null) {
                        this.finder.statusText.setText(music.title);
                        return;
                    }
                    return;
                }
                if (this.finder.viewFlipper.getDisplayedChild() != 1) {
                    this.finder.viewFlipper.setDisplayedChild(1);
                }
                MusicScanProgressView musicScanProgressView2 = this.finder.scanProgressView;
                // The ring stops once it comes round to the top.
                if (musicScanProgressView2.spinning) {
                    musicScanProgressView2.stopPending = true;
                }
                DuplicatedFinderAdapter duplicatedFinderAdapter = this.finder.resultAdapter;
                duplicatedFinderAdapter.groups = queueSnapshot.list;
                duplicatedFinderAdapter.cache.clear();
                duplicatedFinderAdapter.notifyDataSetChanged();
                // With no groups, the empty view is shown and the select and delete controls are
                // hidden; otherwise those controls are shown again.
                if (this.finder.resultAdapter.getItemCount() == 0) {
                    this.finder.emptyLayout.showEmptyView();
                    this.finder.selectLayout.setVisibility(View.GONE);
                    this.finder.deleteView.setVisibility(View.GONE);
                    return;
                }
                this.finder.emptyLayout.refreshEmpty();
                this.finder.selectLayout.setVisibility(View.VISIBLE);
                this.finder.deleteView.setVisibility(View.VISIBLE);
                return;
            default:
                Set set = (Set) value;
                int size = set.size();
                this.finder.selectText.setText(this.finder.getString(R.string.duplicated_finder_select_all, new Object[]{Integer.valueOf(size)}));
                // The select-all view's checked state comes from the view model's pending flag,
                // which the click listener sets after selecting all.
                this.finder.selectAllView.setSelected(this.finder.viewModel.pending);
                DuplicatedFinderAdapter duplicatedFinderAdapter2 = this.finder.resultAdapter;
                // Every row is notified with the "updateState" payload, a partial change rather
                // than a full rebind.
                duplicatedFinderAdapter2.notifyItemRangeChanged(0, duplicatedFinderAdapter2.getItemCount(), "updateState");
                if (size > 0) {
                    hasSelection = true;
                }
                // Delete is enabled only while at least one entry is selected.
                this.finder.deleteView.setEnabled(hasSelection);
                return;
        }
    }
}
