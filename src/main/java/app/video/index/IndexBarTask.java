/*
 * Runnable posted on a VideoRecyclerIndexBar that either hides the bar or steps its letter list by
 * one item height every 200 ms. It re-posts itself until the list is clamped at its top or bottom
 * edge, or until the content fits the bar's height.
 */
package app.video.index;

import android.view.View;

import com.prisario.video.view.index.VideoRecyclerIndexBar;

public final class IndexBarTask implements Runnable {
    public final int action;
    public final VideoRecyclerIndexBar indexBar;

    public IndexBarTask(VideoRecyclerIndexBar idb, int act) {
        this.action = act;
        this.indexBar = idb;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                this.indexBar.setVisibility(View.GONE);
                return;
            case 1:
                VideoRecyclerIndexBar idb = this.indexBar;
                // Moves content down toward translateY 0. With height 500, contentHeight 800,
                // itemHeight 40 and translateY -100, it moves to min(-60, 0) = -60 and repeats
                // until translateY reaches 0.
                if (!(idb.contentHeight <= idb.getHeight()) && !(idb.translateY >= 0.0f)) {
                    idb.translateTo(Math.min(idb.translateY + idb.itemHeight, 0.0f));
                    idb.postDelayed(this, 200);
                    return;
                }
                return;
            default:
                VideoRecyclerIndexBar idb2 = this.indexBar;
                // The lower bound is height minus contentHeight, which is -300 in the example
                // above, so each step is clamped there.
                if (!(idb2.contentHeight <= idb2.getHeight())
                    && !(idb2.translateY <= idb2.getHeight() - idb2.contentHeight)) {
                    idb2.translateTo(
                        Math.max(idb2.translateY - idb2.itemHeight, idb2.getHeight() - idb2.contentHeight));
                    idb2.postDelayed(this, 200);
                    return;
                }
                return;
        }
    }
}
