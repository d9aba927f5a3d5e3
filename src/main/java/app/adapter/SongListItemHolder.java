/*
 * Shows one song in the lock screen queue and forwards its clicks to the dialog. The row, the
 * remove button and the favorite button share one listener, and the dialog receives the clicked
 * view so it can tell them apart. refreshState reads song, so it needs song to be set first.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LockScreenQueueDialog;
import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.util.AppUtils;
import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public final class SongListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final LyricQueueAdapter listAdapter;
    public final ImageView favoriteButton;
    public final TextView titleView;
    public final TextView artistView;

    public Music song;

    public SongListItemHolder(LyricQueueAdapter adapter, View view) {
        super(view);
        listAdapter = adapter;
        favoriteButton = (ImageView) view.findViewById(R.id.music_item_favorite);
        View removeButton = view.findViewById(R.id.music_item_remove);
        titleView = (TextView) view.findViewById(R.id.music_item_title);
        artistView = (TextView) view.findViewById(R.id.music_item_artist);

        view.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        Context context = view.getContext();
        // Caps the title at two thirds of the width left after 128 dp, e.g. a 1080 px screen at
        // density 3 gives (1080 - 384) * 0.66 = 459 px.
        int maxWidth = (int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(view.getContext(), 128.0f)) * 0.66f);

        titleView.setMaxWidth(maxWidth);
        DataHelper instance = DataHelper.getInstance();
        int colorValue = instance.getOrCreateProvider().getColorValue();

        // Title and artist use two-state color lists built from a fixed color and the provider
        // color read once here. A later change to the provider color reaches only holders created
        // afterwards.
        titleView.setTextColor(AppUtils.createCheckedColorStates(-1, colorValue));
        artistView.setTextColor(AppUtils.createCheckedColorStates(-1275068417, colorValue));
    }

    public final void refreshState() {
        boolean isSame = MusicUtil.isSameMusic((Music) listAdapter.activity, song);
        titleView.setSelected(isSame);
        artistView.setSelected(isSame);

        boolean playing = song.isPlaying();

        favoriteButton.setSelected(playing);
    }

    @Override
    public final void onClick(View view) {
        LockScreenQueueDialog dialog = (LockScreenQueueDialog) listAdapter.query;
        if (dialog != null) {
            Music music = song;
            // getAdapterPosition returns -1 when the row is not laid out, and that value is passed
            // on unchanged.
            int position = getAdapterPosition();
            dialog.onItemClick(view, position, music);
        }
    }
}
