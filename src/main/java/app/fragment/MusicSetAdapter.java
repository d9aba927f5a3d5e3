/*
 * RecyclerView adapter for MusicSetListFragment that mixes music set items, ad slots and an
 * optional footer. The fragment's selectionHelper maps between adapter positions and data indices.
 * getItemCount asks it for the adapter size of musicSets, and binding converts positions back
 * before reading the list. View types 5000 (ad), 12 (footer), 2 (grid item) or the superclass's
 * type choose both the layout in onCreateViewHolder and the bind path. isGridMode and theme are
 * read at create and bind time, so changing them needs a rebind to show.
 */
package app.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.SectionIndexAdapter;

import com.prisario.music.entity.MusicSet;

import app.util3.AppHelper;
import app.util2.NativeAdViewHolder;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;
import app.task.FolderFootHolder;

import java.io.File;
import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSetAdapter extends SectionIndexAdapter {

    public final LayoutInflater inflater;
    public final MusicSetListFragment owner;

    public ArrayList musicSets;
    public boolean isGridMode;

    public BaseThemeStyle theme;

    public MusicSetAdapter(MusicSetListFragment owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        // The count is the data size mapped through getAdapterIndex, so it includes the ad slots
        // and footer the helper accounts for.
        return owner.selectionHelper.getAdapterIndex(AppUtils.sizeOf(musicSets));
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever ads or items before it shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MusicSetListFragment fragment = owner;
        if (fragment.selectionHelper.isAdPosition(position)) {
            // The ad check runs first, so an ad position is never treated as a footer or set item.
            return 5000;
        }
        download.AdSlotManager adSlot = fragment.selectionHelper;
        int size = AppUtils.sizeOf(musicSets);
        // Footers fill the last footerCount adapter positions. If getAdapterIndex(size) returns 12
        // and footerCount is 1, only position 11 is a footer.
        if (adSlot.footerCount > 0 && position >= adSlot.getAdapterIndex(size) - adSlot.footerCount) {
            return 12;
        }
        if (isGridMode) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getSpanSize(int viewType) {
        MusicSetListFragment fragment = owner;
        if (viewType != 2) {
            return AppUtils.getDimensionOffset(fragment.activity, R.dimen.item_recycler_height);
        }
        RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return AppUtils.getDimensionOffset(fragment.activity, R.dimen.item_recycler_height);
        }
        int padding = AppUtils.dpToPx(fragment.activity, fragment.darkMode ? 8.0F : 2.0F) * 2;
        int spacing = AppUtils.dpToPx(fragment.activity, fragment.darkMode ? 16.0F : 2.0F) * 2;
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int width = (AppUtils.getScreenWidth(fragment.activity) - spacing - (spanCount - 1) * spacing) / spanCount;
        return AppUtils.getDimensionOffset(fragment.activity, R.dimen.music_grid_banner_height) + width + padding;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ads bind with the adapter's theme field, which may still be null.
        if (holder.getItemViewType() == 5000) {
            ((NativeAdViewHolder) holder).bindNativeAd(theme);
            return;
        }
        if (holder.getItemViewType() == 12) {
            FolderFootHolder footHolder = (FolderFootHolder) holder;
            // The footer takes its theme from DataHelper's provider rather than this.theme.
            BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
            DataHelper.getInstance().traverseViewTree(footHolder.itemView, theme, footHolder);
            return;
        }
        BaseThemeStyle theme = this.theme;
        MusicSetListFragment fragment = owner;
        if (theme != null) {
            // The theme path casts the activity to ViewActionListener and uses it as the per-view
            // handler. Without a theme, applyToViews is used instead.
            DataHelper.getInstance().traverseViewTree(holder.itemView, this.theme, (ViewActionListener) fragment.activity);
        } else {
            DataHelper.getInstance().applyToViews(holder.itemView);
        }
        MusicSetViewHolder setHolder = (MusicSetViewHolder) holder;
        // The data index comes from the selection helper because ad slots shift adapter positions
        // away from list indices.
        MusicSet musicSet = (MusicSet) musicSets.get(fragment.selectionHelper.getDataIndex(position));
        boolean isGrid = this.isGridMode;
        setHolder.musicSet = musicSet;
        TextView titleView = setHolder.titleView;
        int sysPlaylistId = musicSet.id;
        int defaultIcon;
        // For -6 sets the name is a path. The title shows only its last segment (e.g. "a/b/Music"
        // gives "Music"), while the subtitle below shows the whole name.
        if (sysPlaylistId == -6) {
            defaultIcon = AppUtils.isOutsideStorage(musicSet.name) ? R.drawable.vector_default_folder_extra : R.drawable.vector_default_folder;
            titleView.setText(new File(musicSet.name).getName());
        } else {
            defaultIcon = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(sysPlaylistId, isGrid);
            titleView.setText(musicSet.name);
        }
        boolean bound = setHolder.owner.reloadPending;
        ImageView albumView = setHolder.albumView;
        // When the owner has a reload pending, the earlier Glide request on this view is cleared
        // first. This is skipped when the context's activity is destroyed, where Glide.with would
        // throw.
        if (bound && !AppHelper.isActivityDestroyed(albumView.getContext())) {
            com.bumptech.glide.Glide.with(albumView.getContext()).clear(albumView);
        }
        com.bumptech.glide.StaticHelpers.loadCover(albumView, AppHelper.getAlbumArtUri(musicSet), defaultIcon);
        int setId = musicSet.id;
        // Visibility of the artist, menu and description views depends on whether the set is -14
        // or -16, the two entries the view holder opens specially and excludes from long-press
        // editing.
        boolean isProtected = setId == -14 || setId == -16;
        TextView artistView = setHolder.artistView;
        AppUtils.setVisibleOrGone(artistView, isProtected);
        AppUtils.setVisibleOrGone(setHolder.menuView, isProtected);
        if (setHolder.descView != null) {
            AppUtils.setVisibleOrGone(setHolder.descView, isProtected);
        }
        if (musicSet.id == -6) {
            artistView.setText(musicSet.name);
            if (setHolder.descView != null) {
                setHolder.descView.setText(app.util2.AppUtils.formatTrackCount(musicSet.musicCount));
            }
        } else {
            artistView.setText(app.util2.AppUtils.formatSetSubtitle(musicSet));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicSetListFragment fragment = owner;
        if (viewType == 5000) {
            return new NativeAdViewHolder(fragment.selectionHelper.createBannerContainer(R.layout.layout_native_banner_item));
        }
        LayoutInflater inflater = this.inflater;
        if (viewType == 12) {
            View view = inflater.inflate(R.layout.fragment_folder_footer, parent, false);
            FolderFootHolder footerHolder = new FolderFootHolder(view);
            view.findViewById(R.id.folder_footer_scan).setOnClickListener(footerHolder);
            return footerHolder;
        }
        int layoutId;
        if (isGridMode) {
            layoutId = R.layout.fragment_album_grid_item;
        } else if (fragment.setId == -6) {
            layoutId = R.layout.fragment_folder_list_item;
        } else {
            layoutId = R.layout.fragment_album_list_item;
        }
        return new MusicSetViewHolder(fragment, inflater.inflate(layoutId, parent, false));
    }
}
