/*
 * Shows search results as titled sections of songs and music sets on top of SectionAdapter's
 * header-plus-items position mapping. Callers set sections and then call applyFilter, which fills
 * each section's visibleItems from its full list, keeps only non-empty sections in
 * filteredSections, clears the position cache and redraws. Counts and binding read
 * filteredSections only, and clicks from rows and headers reach clickListener. Theme colours are
 * read once at construction, so the adapter keeps the colours current at that moment.
 */
package app.musiclist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.prisario.music.entity.MusicSet;

import app.util3.AppHelper;

import app.event.progress.DataHelper;

import app.event.progress.BaseThemeStyle;

import app.dialog4.SearchFragmentBase;

import app.player3.MusicUtil;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class MusicListAdapter extends SectionAdapter {
    /**
     * May stay null; both holders check it before forwarding clicks.
     */
    public SearchFragmentBase clickListener;
    /**
     * In collapsed mode each section is capped to a few rows and its header is shown.
     */
    public final boolean collapsed;
    public final LayoutInflater inflater;
    public final int primaryColor;
    public final int secondaryColor;
    public final int accentColor;
    public String filterText;
    public final ArrayList filteredSections = new ArrayList();
    /**
     * Full list of MusicSection objects; applyFilter reads it and rewrites each section's
     * visibleItems in place.
     */
    public List sections;

    public MusicListAdapter( LayoutInflater inflater, boolean collapsed) {
        super();
        BaseThemeStyle fragmentThemeProvider = DataHelper.getInstance().getOrCreateProvider();
        this.primaryColor = fragmentThemeProvider.getColorValue();
        this.secondaryColor = fragmentThemeProvider.getSizeA();
        this.accentColor = fragmentThemeProvider.getSizeAWidth();
        this.inflater = inflater;
        this.collapsed = collapsed;
    }

    @Override
    public final int getSectionItemCount( int section) {
        MusicSection musicSection = (MusicSection) this.filteredSections.get(section);
        int max = ((MusicSection) this.filteredSections.get(section)).visibleItems.size();
        int limit = musicSection.titleRes == R.string.tracks ? 5 : 3;
        if (!musicSection.expanded) {
            return 0;
        }
        if (this.collapsed) {
            return Math.min(max, limit);
        }
        return max;
    }

    @Override
    public final int getSectionCount() {
        return AppUtils.sizeOf(this.filteredSections);
    }

    @Override
    public final void onBindChildViewHolder( RecyclerView.ViewHolder viewHolder, int section, int position,  List payloads) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) viewHolder;
        MusicSection musicSection = (MusicSection) this.filteredSections.get(section);
        // A non-empty payload is a partial update, so only the play state is refreshed and the
        // text and cover stay as they were bound.
        if (AppUtils.sizeOf(payloads) > 0) {
            musicViewHolder.updatePlayState();
            return;
        }
        musicViewHolder.item = (MusicListItem) musicSection.visibleItems.get(position);
        musicViewHolder.titleView.setText(MusicUtil.highlightKeyword(musicViewHolder.adapter.primaryColor, musicViewHolder.item.getName(), musicViewHolder.adapter.filterText));
        // isSong decides the concrete type: songs are MusicItem and get highlighted artist text
        // plus a song cover, while the rest are MusicSetItem.
        if (musicViewHolder.item.isSong()) {
            musicViewHolder.artistView.setText(MusicUtil.highlightKeyword(musicViewHolder.adapter.primaryColor, musicViewHolder.item.getDescription(), musicViewHolder.adapter.filterText));
            com.bumptech.glide.StaticHelpers.loadMusicCover(musicViewHolder.albumView, ((MusicItem) musicViewHolder.item).music, R.drawable.vector_default_music);
        } else {
            musicViewHolder.artistView.setText(musicViewHolder.item.getDescription());
            MusicSet musicSet = ((MusicSetItem) musicViewHolder.item).musicSet;
            // Sets with id -6 are the ones named by a path (see MusicSetItem), so their fallback
            // icon depends on whether that path is outside storage.
            if (musicSet.id == -6) {
                com.bumptech.glide.StaticHelpers.loadCover(musicViewHolder.albumView, AppHelper.getAlbumArtUri(musicSet), AppUtils.isOutsideStorage(musicSet.name) ? R.drawable.vector_default_folder_extra : R.drawable.vector_default_folder);
            } else {
                com.bumptech.glide.StaticHelpers.loadCover(musicViewHolder.albumView, AppHelper.getAlbumArtUri(musicSet), com.bumptech.glide.AppFunctions.getDefaultCoverIcon(musicSet.id, false));
            }
        }
        musicViewHolder.updatePlayState();
    }

    @Override
    public final void onBindHeaderViewHolder( RecyclerView.ViewHolder viewHolder, int section,  List payloads) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        if (AppUtils.sizeOf(payloads) > 0) {
            return;
        }
        MusicSection musicSection = (MusicSection) this.filteredSections.get(section);
        // The listener is set on each bind because filtering can put a different section at this
        // position.
        headerViewHolder.itemView.findViewById(R.id.see_all_layout).setOnClickListener(new ListClickListener(0, headerViewHolder, musicSection));
        headerViewHolder.titleView.setText(musicSection.titleRes);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder( ViewGroup parent) {
        return new MusicViewHolder(this, this.inflater.inflate(R.layout.fragment_music_list_item, parent, false));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder( ViewGroup parent) {
        return new HeaderViewHolder(this, this.inflater.inflate(R.layout.fragment_search_header_item, parent, false));
    }

    /**
     * An empty or null filter makes every item visible; otherwise matchesKeyword decides. A null
     * sections list leaves no sections at all.
     */
    public final void applyFilter( String filterText) {
        this.filterText = filterText;
        this.filteredSections.clear();
        if (this.sections != null) {
            for ( MusicSection musicSection : (List<MusicSection>) this.sections) {
                musicSection.visibleItems.clear();
                if (TextUtils.isEmpty(filterText)) {
                    musicSection.visibleItems.addAll(musicSection.musics);
                } else {
                    for ( MusicListItem musicListItem : (ArrayList<MusicListItem>) musicSection.musics) {
                        if (musicListItem.matchesKeyword(filterText)) {
                            musicSection.visibleItems.add(musicListItem);
                        }
                    }
                }
                if (musicSection.visibleItems.size() > 0) {
                    this.filteredSections.add(musicSection);
                }
            }
        }
        // Section sizes and order changed, so the cached positions and the cached count must be
        // dropped before notifyDataSetChanged makes the view query them again.
        this.cache.clear();
        notifyDataSetChanged();
    }
}
