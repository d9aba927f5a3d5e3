/*
 * Switches visibility on a RecyclerEmptyView's parts according to a mode fixed at construction.
 * Mode 0 shows the empty view and hides the list, and mode 1 does the reverse. Any other value
 * only shows the progress bar.
 */
package app.task;

import android.view.View;

public final class VisibilityTask implements Runnable {
    public final int mode;
    public final RecyclerEmptyView owner;

    public VisibilityTask(RecyclerEmptyView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                owner.emptyView.setVisibility(View.VISIBLE);
                owner.recyclerView.setVisibility(View.GONE);
                return;
            }
            case 1: {
                owner.emptyView.setVisibility(View.GONE);
                owner.recyclerView.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                // Only progressBar is null-checked. Modes 0 and 1 need emptyView and recyclerView
                // to be set, or they throw.
                View progressBar = owner.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
