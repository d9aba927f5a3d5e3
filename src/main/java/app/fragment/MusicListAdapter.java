/*
 * Adapter for the song list of a music set, showing header rows, native ad rows and song rows in
 * one RecyclerView. The host's headerConfig maps between adapter positions and indexes in musics,
 * so every lookup by position goes through getDataIndex, getRawIndex or getAdapterIndex. It tracks
 * one highlighted adapter position; that row is colored and shows its play-state view. Drag
 * reordering swaps list entries and sets dirty, which MusicItemHolder checks when the drag ends.
 * The sortField value chooses the extra detail line shown on each song row.
 */
package app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SectionIndexAdapter;
import app.list.decor.OnItemMovedListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.player3.MusicUtil;
import app.util.AppUtils;
import app.util2.NativeAdViewHolder;
import app.util3.AppHelper;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;

import sound.effect.equalizer.musicplayer.R;

public final class MusicListAdapter extends SectionIndexAdapter implements OnItemMovedListener {
    public final MusicSetFragment2 host;
    public final LayoutInflater inflater;
    public BaseThemeStyle theme;
    public ArrayList<Music> musics;
    /**
     * Adapter position of the highlighted row, or -1 when none. It is an adapter position, not an
     * index into musics.
     */
    public int selectedPosition = -1;
    public String sortField;
    public int selectedColor, normalColor, subColor;

    /**
     * Set by onItemMoved and cleared by MusicItemHolder.onDragEnd, which then saves the new order.
     */
    public boolean dirty;

    public MusicListAdapter(MusicSetFragment2 fragment, LayoutInflater inflater) {
        host = fragment;
        this.inflater = inflater;
        BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
        selectedColor = style.getColorValue();
        normalColor = style.getSizeA();
        subColor = style.getSizeAWidth();
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // Converts both adapter positions to list indexes. The move is dropped if either index is
        // out of bounds for musics.
        int fromIn = host.headerConfig.getDataIndex(fromPosition);
        int toIn = host.headerConfig.getDataIndex(toPosition);
        if (AppUtils.isOutOfBounds(fromIn, musics) || AppUtils.isOutOfBounds(toIn, musics)) return;
        // Keeps the highlight on the same song when it is one of the two swapped rows. For
        // example, moving from 3 to 4 with selectedPosition 3 makes it 4, and with
        // selectedPosition 4 makes it 3.
        if (selectedPosition == fromPosition) {
            selectedPosition = toPosition;
        } else if (selectedPosition == toPosition) {
            selectedPosition = fromPosition;
        }
        // Exchanges exactly the two entries rather than removing and reinserting, so each callback
        // moves one row by one step.
        Collections.swap(musics, fromIn, toIn);
        dirty = true;
    }

    @Override
    public final int getSpanSize(int position) {
        return AppUtils.getDimensionOffset(host.activity, R.dimen.item_recycler_height);
    }

    public final void highlightMusic(Music music) {
        // When sizeOf reports zero the index is -1 without searching; indexOf also gives -1 for a
        // song not in the list. getRawIndex then turns the list index into an adapter position.
        int index = AppUtils.sizeOf(musics) == 0 ? -1 : musics.indexOf(music);
        index = host.headerConfig.getRawIndex(index);
        // Rows are rebound only when the highlight actually moves. The old row gets payload false
        // and the new row payload true, each only if it lies inside getItemCount.
        if (selectedPosition != index) {
            int last = selectedPosition;
            selectedPosition = index;
            if (last >= 0 && last < getItemCount()) {
                notifyItemChanged(last, false);
            }
            if (index >= 0 && index < getItemCount()) {
                notifyItemChanged(index, true);
            }
        }
        // The location view is updated even when the highlight did not change.
        host.locationView.setPosition(index);
    }

    @Override
    public final int getItemCount() {
        // The row count is derived from the song count through headerConfig.getAdapterIndex.
        return host.headerConfig.getAdapterIndex(AppUtils.sizeOf(musics));
    }

    @Override
    public final long getItemId(int position) {
        // For sets with a negative id the position itself is the item id. Other sets use the base
        // class id.
        return host.musicSet.id < 0 ? position : super.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        MusicSetFragment2 host = this.host;
        // Positions below headerCount are header rows (type 4), ad positions are type 5000, and
        // every other position is a song row (type 2). onCreateViewHolder and onBindViewHolder
        // branch on these same values.
        if (position < host.headerConfig.headerCount) {
            return 4;
        }
        if (host.headerConfig.isAdPosition(position)) {
            return 5000;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows only bind the ad and return before the theming step at the end.
        if (holder.getItemViewType() == 5000) {
            ((NativeAdViewHolder) holder).bindNativeAd(theme);
            return;
        }
        // Header rows skip this block but are still themed below.
        if (holder.getItemViewType() != 4) {
            Music item = musics.get(host.headerConfig.getDataIndex(position));
            MusicItemHolder itemHolder = (MusicItemHolder) holder;
            boolean selected = position == selectedPosition;
            itemHolder.music = item;
            TextView titleText = itemHolder.titleText;
            titleText.setText(item.title);
            TextView artistText = itemHolder.artistText;
            artistText.setText(item.artist);
            TextView countText = itemHolder.countText;
            countText.setText(String.valueOf(item.playCount));
            MusicSetFragment2 fragment = itemHolder.adapter;
            ImageView albumImage = itemHolder.albumImage;
            // Drop the pending image request before loading the new one
            if (fragment.clearImageOnBind && !AppHelper.isActivityDestroyed(albumImage.getContext())) {
                com.bumptech.glide.Glide.with(albumImage.getContext()).clear(albumImage);
            }
            com.bumptech.glide.StaticHelpers.loadCover(albumImage, AppHelper.getMusicUri(item), R.drawable.vector_default_music);
            TextView sizeText = itemHolder.sizeText;
            View playStateView = itemHolder.playStateView;
            // The selected row uses the highlight color for all texts and shows the play-state
            // view in place of the play count.
            if (selected) {
                titleText.setTextColor(fragment.adapter.selectedColor);
                artistText.setTextColor(fragment.adapter.selectedColor);
                sizeText.setTextColor(fragment.adapter.selectedColor);
                countText.setVisibility(View.GONE);
                playStateView.setVisibility(View.VISIBLE);
            } else {
                titleText.setTextColor(fragment.adapter.normalColor);
                artistText.setTextColor(fragment.adapter.subColor);
                sizeText.setTextColor(fragment.adapter.subColor);
                playStateView.setVisibility(View.GONE);
                // The play count is made visible again only for the set with id -11.
                if (fragment.musicSet.id == -11) {
                    countText.setVisibility(View.VISIBLE);
                }
            }
            // sortField picks the detail line: size, date or duration, each formatted from a field
            // of the song. Any other value, including null, hides the line.
            if ("size".equals(fragment.adapter.sortField)) {
                sizeText.setText(MusicUtil.formatSize(fragment.activity, item.albumId));
                sizeText.setVisibility(View.VISIBLE);
            } else if ("date".equals(fragment.adapter.sortField)) {
                sizeText.setText(MusicUtil.formatDate(item.fileSize));
                sizeText.setVisibility(View.VISIBLE);
            } else if ("duration".equals(fragment.adapter.sortField)) {
                sizeText.setText(MusicUtil.formatTime(item.artistId, false));
                sizeText.setVisibility(View.VISIBLE);
            } else {
                sizeText.setVisibility(View.GONE);
            }
        }
        // Every non-ad row is themed. With an explicit theme, the view tree is walked with the
        // host activity as the action listener; otherwise the default styling is applied.
        if (theme != null) {
            DataHelper.getInstance().traverseViewTree(holder.itemView, theme, (ViewActionListener) host.activity);
        } else {
            DataHelper.getInstance().applyToViews(holder.itemView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows get a banner container built by headerConfig instead of an inflated layout.
        if (viewType == 5000) {
            com.prisario.adv.NativeAdsContainer view = host.headerConfig.createBannerContainer(R.layout.layout_native_banner_item);
            return new NativeAdViewHolder(view);
        }
        if (viewType == 4) {
            return new AddSongsHolder(host, inflater.inflate(R.layout.fragment_add_songs_item, parent, false));
        }
        return new MusicItemHolder(host, inflater.inflate(R.layout.fragment_music_list_item, parent, false));
    }

}
