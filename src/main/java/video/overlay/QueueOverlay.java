/*
 * Play-queue panel over the video player. createView() reads the theme colour, queue name, size
 * and play order from PlaybackManager, then sets up a vertical RecyclerView with a ReorderAdapter
 * and drag support. It fills the list through the same handler used for later list changes. On
 * every attach, attachView() scrolls to the current item, refreshes the play-order label and sizes
 * the panel for the orientation. Of the two subscribed handlers, one redraws the selection
 * highlight and the other reloads the rows from the queue.
 */
package video.overlay;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ReorderAdapter;
import app.event.factory.PlaylistEntry;
import app.event.factory.Span;
import app.media.tasks.PlaybackManager;
import app.list.decor.ItemTouchHelperCallback;
import app.settings2.VideoDisplay;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;
import app.util4.Utils;

import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

import app.event.Subscribe;

@SuppressLint("NonConstantResourceId")
public final class QueueOverlay extends BaseOverlay implements View.OnClickListener {
    public View outsideView;
    public TextView nameText;
    public ImageView styleIcon;
    public TextView styleText;
    public TextView sizeText;
    public LinearLayout rootLayout;
    public LinearLayout parentLayout;
    public RecyclerView recyclerView;
    public int themeColor;
    public LinearLayoutManager layoutManager;
    public ReorderAdapter adapter;

    public QueueOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final View createView() {
        // This must run before any QueueItemHolder is built, because holders read themeColor for
        // their text colours.
        themeColor = Utils.getConfigValue();
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.video_overlay_queue, null);
        outsideView = rootView.findViewById(R.id.queue_overlay_outside);
        outsideView.setOnClickListener(this);
        rootView.findViewById(R.id.image_close_queue).setOnClickListener(this);
        rootView.findViewById(R.id.layout_queue_style).setOnClickListener(this);
        styleText = rootView.findViewById(R.id.tv_queue_style);
        nameText = rootView.findViewById(R.id.tv_queue_name);
        nameText.setText(PlaybackManager.getInstance().tag);
        sizeText = rootView.findViewById(R.id.tv_list_size);
        // QueueItemHolder also rewrites this label after a removal.
        sizeText.setText("(" + PlaybackManager.getInstance().currentQueue.items.size() + ")");
        styleIcon = rootView.findViewById(R.id.image_queue_style);
        styleText.setText(app.media.helper.AppUtils.getPlayModeTextRes(PlaybackManager.getInstance().currentQueue.order));
        styleIcon.setImageResource(app.media.helper.AppUtils.getPlayModeIconRes(PlaybackManager.getInstance().currentQueue.order));

        rootLayout = rootView.findViewById(R.id.root_view);
        parentLayout = rootView.findViewById(R.id.layout_player_queue_parent);
        recyclerView = rootView.findViewById(R.id.queue_overlay_recycler);
        layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReorderAdapter(this, inflater, 2);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelperCallback(new com.google.android.material.carousel.KindCallback(28)));
        helper.attachToRecyclerView(recyclerView);
        // The initial fill reuses the list-changed handler, so the first load and later reloads
        // share one path.
        onMusicListChanged(Span.create(1, -1));
        return rootView;
    }

    @Override
    public final boolean isTouchable() {
        return true;
    }

    @Override
    public final void attachView() {
        super.attachView();
        // Scrolling is skipped for an empty list; otherwise the current playback index is brought
        // into view on every attach.
        if (layoutManager != null && AppUtils.sizeOf((ArrayList) adapter.items) > 0) {
            layoutManager.scrollToPosition(PlaybackManager.getInstance().getCurrentIndex());
        }
        // Re-read on attach because the play order can change while the panel is detached.
        if (styleText != null && styleIcon != null) {
            styleText.setText(app.media.helper.AppUtils.getPlayModeTextRes(PlaybackManager.getInstance().currentQueue.order));
            styleIcon.setImageResource(app.media.helper.AppUtils.getPlayModeIconRes(PlaybackManager.getInstance().currentQueue.order));
        }
        adjustLayout(activity.getResources().getConfiguration());
    }

    /**
     * Splits the screen between the queue panel and the tap-to-close area. In portrait the panel
     * spans the short side and takes 60% of the long side, and the outside area takes 40%; for
     * example, 1080×2400 gives a 1080×1440 panel and a 960px outside height. In landscape the
     * outside height stays the full long side.
     */
    public final void adjustLayout(Configuration orientation) {
        if (recyclerView == null) {
            return;
        }
        VideoPlayActivity act = activity;
        int width = AppUtils.getMinScreenSide(act);
        int outsideHeight = AppUtils.getMaxScreenSide(act, false);
        int height;
        int outsideWeight;
        if (orientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            double screenSide = outsideHeight;
            outsideHeight = (int) (0.4 * screenSide);
            height = (int) (screenSide * 0.6);
            outsideWeight = width;
        } else {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            // On arc devices the panel width and the outside weight are both 30% of the long side,
            // and the panel height is the full long side.
            if (AppUtils.isArcDevice(activity)) {
                width = (int) (outsideHeight * 0.3f);
                outsideWeight = (int) (outsideHeight * 0.3);
                height = outsideHeight;
            } else {
                // Otherwise the outside weight and the panel width are each half the long side and
                // the panel height is the short side, so 2400×1080 gives a 1200×1080 panel. height
                // must take the short side before width is overwritten on the next line.
                outsideWeight = (int) (outsideHeight * 0.5);
                height = width;
                width = (int) (outsideHeight * 0.5f);
            }
        }

        LinearLayout.LayoutParams outsetParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        LinearLayout.LayoutParams insetParams = (LinearLayout.LayoutParams) outsideView.getLayoutParams();
        outsetParams.width = width;
        outsetParams.height = height;
        // The weight receives a pixel count, which LinearLayout uses only as a proportion of the
        // leftover space.
        insetParams.weight = outsideWeight;
        insetParams.height = outsideHeight;

        parentLayout.setLayoutParams(outsetParams);
        outsideView.setLayoutParams(insetParams);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close_queue) {
            hide();
            return;
        }
        VideoPlayActivity act = activity;
        if (id == R.id.layout_queue_style) {
            // Advances the play order, announces it in a toast, and refreshes the label and icon
            // from the queue's new order.
            PlaybackManager.getInstance().setPlayMode(app.media.helper.AppUtils.nextPlayOrder());
            AppUtils.showLongToast(act, app.media.helper.AppUtils.getPlayModeTextRes(PlaybackManager.getInstance().currentQueue.order));
            styleText.setText(app.media.helper.AppUtils.getPlayModeTextRes(PlaybackManager.getInstance().currentQueue.order));
            styleIcon.setImageResource(app.media.helper.AppUtils.getPlayModeIconRes(PlaybackManager.getInstance().currentQueue.order));
        } else if (id == R.id.queue_overlay_outside) {
            // A tap outside the panel closes it, calls setFullScreen with false and toggles the
            // player controls when an overlay view exists.
            hide();
            VideoDisplay.setFullScreen(act, false);
            VideoOverlayView overlay = act.gestureController.overlayView;
            if (overlay != null) {
                overlay.toggleControlsVisibility();
            }
        }
    }

    @Subscribe
    public void onMusicChanged(PlaylistEntry event) {
        // A local copy makes the null check and the call see the same adapter.
        ReorderAdapter adapter = this.adapter;
        if (adapter != null) {
            // Marks every row changed with the "updateSelect" payload instead of replacing the
            // list when the current item moves.
            adapter.notifyItemRangeChanged(0, AppUtils.sizeOf((ArrayList) adapter.items), "updateSelect");
        }
    }

    @Subscribe
    public void onMusicListChanged(Span event) {
        // Reloads only for started events whose end is -1 or -9, replacing the adapter's items
        // wholesale; other Span events leave the list unchanged.
        if (adapter != null && event.isStarted() && (event.end == -1 || event.end == -9)) {
            adapter.items = PlaybackManager.getInstance().getQueueCopy();
            adapter.notifyDataSetChanged();
        }
    }
}
