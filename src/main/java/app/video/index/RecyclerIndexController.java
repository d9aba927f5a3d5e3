/*
 * Links a VideoRecyclerView to its letter index bar. Scrolling updates the highlighted letter and
 * shows or hides the bar, and touching the bar shows a centred toast with the current letter that
 * hides one second after the finger lifts.
 */
package app.video.index;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.DelegatingTask;
import app.gift.GiftManager;
import app.util.MultiHolder;
import app.util4.Utils;

import com.prisario.video.view.index.VideoRecyclerIndexBar;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class RecyclerIndexController extends RecyclerView.OnScrollListener
        implements LetterChangeListener, View.OnTouchListener {
    /**
     * Letters and their first positions, expected in ascending position order, because onScrolled
     * stops at the first entry past the first visible item.
     */
    public final ArrayList<IndexEntry> entries = new ArrayList<>();
    public final VideoRecyclerView recyclerView;
    public final VideoRecyclerIndexBar indexBar;
    public final GiftManager toast;

    public RecyclerIndexController(VideoRecyclerView rv, VideoRecyclerIndexBar idb) {
        this.recyclerView = rv;
        this.indexBar = idb;
        idb.setTextSize(12);
        // The bar starts disabled, so the scroll callbacks only hide it until something enables
        // it.
        idb.setEnabled(false);

        // The cast requires the view's context to be an Activity; the toast is added to that
        // activity's content root.
        Activity activity = (Activity) rv.getContext();
        GiftManager toastManager = new GiftManager(0);
        toastManager.showing = false;
        toastManager.hideTask = new DelegatingTask(toastManager, 1);
        toastManager.container = (ViewGroup) activity.findViewById(android.R.id.content);
        toastManager.toastView =
            activity.getLayoutInflater().inflate(R.layout.layout_center_toast, null);
        this.toast = toastManager;

        rv.addOnScrollListener(this);
        idb.setOnLetterChangedListener(this);
        idb.setOnTouchListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (indexBar.isEnabled() && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Example: with entries A@0, B@5 and C@12 and first visible item 7, the loop passes A
            // and B and stops at C, so B is chosen. A position before the first entry gives that
            // entry's letter, and an empty list gives "#".
            int f = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
            IndexEntry prev = null;
            for (IndexEntry e : this.entries) {
                if (f < e.position) {
                    indexBar.setCurrentLetter(prev == null ? e.letter : prev.letter);
                    return;
                }
                prev = e;
            }
            indexBar.setCurrentLetter(prev != null ? prev.letter : "#");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (indexBar.isEnabled()) {
            // While the list is moving, any pending hide is cancelled and the bar is shown. Once
            // idle, it hides after 3 s unless a finger is on the bar.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                indexBar.removeCallbacks(indexBar.hideRunnable);
                indexBar.setVisibility(View.VISIBLE);
            } else if (!indexBar.touching) {
                indexBar.removeCallbacks(indexBar.hideRunnable);
                indexBar.postDelayed(indexBar.hideRunnable, 3000);
            }
            return;
        }
        indexBar.setVisibility(View.GONE);
    }

    @Override public boolean onTouch(View v, MotionEvent ev) {
        int act = ev.getAction();
        GiftManager manager = this.toast;
        // Action 0 is ACTION_DOWN; 1 and 3 below are ACTION_UP and ACTION_CANCEL.
        if (act == 0) {
            String text = indexBar.getCurrentLetter();
            ((TextView) ((View) manager.toastView).findViewById(android.R.id.message)).setText(text);
            MultiHolder.getInstance().removeCallbacks((DelegatingTask) manager.hideTask);
            // The showing flag stops the toast view from being added twice, which addView rejects
            // for a view that already has a parent.
            if (!manager.showing) {
                int color = Utils.getConfigValue();
                View view = (View) manager.toastView;
                TextView message = view.findViewById(android.R.id.message);
                message.setTextColor(color);
                ViewGroup viewGroup = (ViewGroup) manager.container;
                viewGroup.addView(view);
                manager.showing = true;
            }
        } else if (act == 1 || act == 3) {
            MultiHolder.getInstance().removeCallbacks((DelegatingTask) manager.hideTask);
            MultiHolder.getInstance().postDelayed((DelegatingTask) manager.hideTask, 1000);
        }
        // Returning false leaves the touch to the index bar's own handling.
        return false;
    }
}
