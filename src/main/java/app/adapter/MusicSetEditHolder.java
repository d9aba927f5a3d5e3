/*
 * Holds one row of the music set selection list. A tap anywhere on the row flips the checkbox,
 * adds or removes musicSet in the adapter's selectedSets to match, and then lets the activity
 * update its selection state. The adapter assigns musicSet during each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

/**
 * 歌曲集选择列表holder
 */
public final class MusicSetEditHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MusicSetEditAdapter owner;

    /**
     * 歌曲集选择
     */
    public final ImageView checkBox;

    /**
     * 歌曲集封面
     */
    public final ImageView albumImage;

    /**
     * 歌曲集名称
     */
    public final TextView titleView;

    /**
     * 副标题
     */
    public final TextView artistView;

    /**
     * 歌曲数
     */
    public final TextView countView;

    /**
     * 歌曲集
     */
    public MusicSet musicSet;
    public final MusicSetEditAdapter adapter;

    public MusicSetEditHolder(MusicSetEditAdapter adapterVar, View inflate) {
        super(inflate);
        owner = adapterVar;
        // owner and adapter hold the same adapter; binding reads owner for the layout mode and
        // clicks use adapter.
        adapter = adapterVar;
        checkBox = inflate.findViewById(R.id.music_item_checkbox);
        // The checkbox itself takes no clicks, so taps go to the row listener.
        checkBox.setClickable(false);
        albumImage = inflate.findViewById(R.id.music_item_image);
        titleView = inflate.findViewById(R.id.music_item_title);
        artistView = inflate.findViewById(R.id.music_item_artist);
        app.util2.AppUtils.applyRtlLayout(titleView, artistView);
        countView = inflate.findViewById(R.id.music_item_count);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        checkBox.setSelected(!checkBox.isSelected());
        if (checkBox.isSelected()) {
            adapter.selectedSets.add(musicSet);
        } else {
            adapter.selectedSets.remove(musicSet);
        }
        adapter.activity.updateSelectionState();
    }
}
