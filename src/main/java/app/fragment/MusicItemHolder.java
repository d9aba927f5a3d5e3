/*
 * Binds one song row and turns its gestures into player or screen actions. A tap either queues the
 * song or plays it from a snapshot of the adapter's current list, the menu button opens a per-song
 * popup, and a long press opens the edit screen. The holder also gets drag start and end
 * callbacks. At drag end, if the adapter recorded any moves, it copies the reordered list, resets
 * the set's sort to custom and hands the copy to an IO executor task.
 */
package app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.list.decor.DragCallback;
import app.menu.MusicMenuPopup;
import app.player2.UiAction;
import app.player3.PlayerManager;
import app.text.sort.ArticleUtils;
import app.util2.Preferences;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.PlayStateView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class MusicItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, DragCallback {
    /**
     * Song shown by this row. The adapter assigns it on every bind, so clicks always act on
     * whatever was bound last.
     */
    public Music music;
    public final MusicSetFragment2 adapter;
    public final ImageView albumImage;
    public final ImageView menuButton;
    public final TextView titleText, artistText;
    public final PlayStateView playStateView;
    public final TextView countText;
    public final TextView sizeText;

    public MusicItemHolder(MusicSetFragment2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumImage = itemView.findViewById(R.id.music_item_album);
        menuButton = itemView.findViewById(R.id.music_item_menu);
        titleText = itemView.findViewById(R.id.music_item_title);
        artistText = itemView.findViewById(R.id.music_item_artist);
        playStateView = itemView.findViewById(R.id.music_item_state);
        countText = itemView.findViewById(R.id.music_item_count);
        sizeText = itemView.findViewById(R.id.music_item_size);
        titleText.setTag(null);
        artistText.setTag(null);
        sizeText.setTag(null);
        app.util2.AppUtils.applyRtlLayout(titleText, artistText);
        itemView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // The long press to the edit screen is only wired for sets with a negative id. Rows of
        // other sets get no long-click listener.
        if (adapter.musicSet.id < 0) {
            itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public final void onDragEnd() {
        // Restores the full opacity that onDragStart lowered to 0.8.
        itemView.setAlpha(1f);
        MusicListAdapter adapter = this.adapter.adapter;
        // MusicListAdapter.onItemMoved sets dirty on each swap. Clearing it here means a later
        // drag end with no moves saves nothing.
        if (adapter.dirty) {
            adapter.dirty = false;
            // Copies the list so the background task holds its own list object, which later swaps
            // made on the UI thread do not change.
            ArrayList<Music> musics = new ArrayList<>(adapter.musics);
            int type = adapter.host.musicSet.id;
            ArticleUtils.resetSortToCustom(type);
            ResourceHelper.getIoExecutor().execute(new UiAction(type, 6, musics));
        }
    }

    @Override
    public final void onDragStart() {
        itemView.setAlpha(0.8f);
    }

    @Override
    public final void onClick(View v) {
        if (v == menuButton) {
            new MusicMenuPopup((BaseActivity) adapter.activity, music, adapter.musicSet).show(v);
            return;
        }
        // Snapshot of the current row order, passed as the playback source.
        ArrayList<Music> musics = new ArrayList<>(adapter.adapter.musics);
        // With click-to-queue on, the song goes through addAndPlay instead of playFromSet. The
        // track-click preference then only decides whether the player screen opens.
        if (Preferences.getInstance().getBoolean("preference_click_add_queue", false)) {
            PlayerManager.getInstance().addAndPlay(music);
            if (Preferences.getInstance().getBoolean("preference_track_click_operation", false)) {
                AndroidUtil.start(adapter.activity, MusicPlayActivity.class);
            }
            return;
        }
        if (Preferences.getInstance().getBoolean("preference_track_click_operation", false)) {
            // The last argument is 1 when the player screen is opened right after and 2 when it
            // stays closed.
            PlayerManager.getInstance().playFromSet(adapter.musicSet, musics, music, 1);
            AndroidUtil.start(adapter.activity, MusicPlayActivity.class);
        } else {
            PlayerManager.getInstance().playFromSet(adapter.musicSet, musics, music, 2);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Passes the row's top offset along with the set and the song. Returning true consumes the
        // press, so no click is delivered after it.
        ActivityEdit.launch(adapter.activity, adapter.musicSet, music, view.getTop());
        return true;
    }
}
