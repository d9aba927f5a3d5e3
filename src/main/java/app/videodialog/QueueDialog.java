/*
 * Shows the current play queue in a bottom sheet half the screen tall, with the play mode and item
 * count in its header. createContentView builds the list with a ReorderAdapter and an
 * ItemTouchHelper whose dragging is off. It fills the list by calling its own event handlers once,
 * scrolls to the current item and then registers with EventDispatcher; onDestroyView unregisters.
 * After that, play-mode, current-item and queue-list events reload or rebind the list and refresh
 * the header through updateTitle.
 */
package app.videodialog;

import app.event.Subscribe;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.event.EventDispatcher;
import app.dialog.ReorderAdapter;
import app.dialog.TaskRunnable;
import app.event.factory.PlaylistEntry;
import app.event.factory.Span;
import app.event.progress.BaseThemeStyle;
import app.list.decor.ItemTouchHelperCallback;
import app.media.tasks.PlaybackManager;
import app.playorder.PlayOrder;
import app.state.PlayModeEvent;
import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.DialogThemedFragment;

public class QueueDialog extends DialogThemedFragment implements View.OnClickListener {

    public ReorderAdapter adapter;
    public TextView tvQueueName;
    public TextView tvQueueStyle;
    public ImageView imageQueueStyle;
    public LinearLayout layoutQueueStyle;
    public TextView tvListSize;
    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;
    public LinearLayoutManager layoutManager;
    public final TaskRunnable queueCallback = new TaskRunnable(this, 6);

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        if ("favoriteItemView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(com.bumptech.glide.AppFunctions.getHighlightColor(isDarkTheme()), -42406));
            return true;
        }
        if ("dialogDividerColor".equals(tag)) {
            view.setBackgroundColor(isDarkTheme() ? 218103808 : 452984831);
            return true;
        }
        return super.apply(themeStyle, tag, view);
    }

    @Override
    public final int getSheetHeight() {
        // The sheet is half the screen height, whatever the list size.
        return (int) (AppUtils.getScreenHeight(this.activity) * 0.5f);
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.video_dialog_video_queue_list, viewGroup, false);
        tvQueueName = v.findViewById(R.id.tv_queue_name);
        tvQueueStyle = v.findViewById(R.id.tv_queue_style);
        tvListSize = v.findViewById(R.id.tv_list_size);
        layoutQueueStyle = v.findViewById(R.id.layout_queue_style);
        imageQueueStyle = v.findViewById(R.id.image_queue_style);
        layoutQueueStyle.setOnClickListener(this);
        v.findViewById(R.id.image_close_queue).setOnClickListener(this);
        recyclerView = v.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReorderAdapter(this);
        recyclerView.setAdapter(adapter);
        // The callback is built with null and with dragEnabled false before the helper is
        // attached.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(null);
        callback.dragEnabled = false;
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // A span of (0, -9) passes the filter in onMusicListChanged, so the adapter is loaded with
        // the queue before the header and selection are set.
        onMusicListChanged(Span.create(0, -9));
        PlayOrder playOrder = PlaybackManager.getInstance().currentQueue.order;
        // Calling the handlers directly sets the mode icon and the selection before any event
        // arrives.
        onModeChanged(new PlayModeEvent());
        MediaItem mediaItem = PlaybackManager.getInstance().getCurrentItem();
        onMusicChanged(new PlaylistEntry(mediaItem));
        // Scrolls so the current item is visible when the sheet opens.
        layoutManager.scrollToPosition(PlaybackManager.getInstance().getCurrentIndex());
        // Registering last means no event reaches the handlers before the views and adapter exist.
        EventDispatcher.getInstance().register(this);
        return v;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_queue_style) {
            PlaybackManager.getInstance().setPlayMode(app.media.helper.AppUtils.nextPlayOrder());
        } else if (id == R.id.image_close_queue) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the views go, since every handler writes to view fields.
        EventDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(PlayModeEvent event) {
        PlayOrder playOrder = PlaybackManager.getInstance().currentQueue.order;
        imageQueueStyle.setImageResource(app.media.helper.AppUtils.getPlayModeIconRes(playOrder));
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(PlaylistEntry entry) {
        if (adapter != null && entry.item != null) {
            // Rebinds all rows with the payload "updateSelect" rather than reloading the list.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateSelect");
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(Span span) {
        // Reloads only when start is not 1 and end is -1 or -9. For example (0, -9) from
        // createContentView reloads, while (1, -1) or (0, 5) is ignored.
        if (span.start != 1) {
            int end = span.end;
            if (end == -1 || end == -9) {
                if (adapter != null) {
                    // The adapter's list is replaced whole, and the count in the header follows
                    // from it.
                    adapter.items = PlaybackManager.getInstance().getQueueCopy();
                    adapter.notifyDataSetChanged();
                    updateTitle();
                }
            }
        }
    }

    /**
     * The mode text comes from the current queue's play order. The count comes from the adapter,
     * so it shows the last list loaded, not a live queue size.
     */
    public final void updateTitle() {
        PlayOrder playOrder = PlaybackManager.getInstance().currentQueue.order;
        tvQueueStyle.setText(app.media.helper.AppUtils.getPlayModeTextRes(playOrder));
        int queueSize = adapter.getItemCount();
        // Joined with "" to pass a String; a bare int would be taken as a string resource id by
        // setText.
        tvListSize.setText("" + queueSize);
    }
}
