/*
 * Holds one titled group of search results: the full list of wrapped items and the subset that the
 * last filter left visible.
 */
package app.musiclist;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

public final class MusicSection {
    /**
     * Starts false; while false, the adapter shows only this section's header.
     */
    public boolean expanded;
    public final int titleRes;
    public final ArrayList musics;
    public final ArrayList visibleItems;

    public MusicSection(int titleRes) {
        this.titleRes = titleRes;
        this.musics = new ArrayList();
        this.visibleItems = new ArrayList();
    }

    /**
     * Replaces the contents and empties visibleItems, which only MusicListAdapter.applyFilter
     * refills.
     */
    public final void setMusics( ArrayList musicList) {
        this.musics.clear();
        this.visibleItems.clear();
        for ( Music music : (ArrayList<Music>) musicList) {
            this.musics.add(new MusicItem(music));
        }
    }

    public final void setMusicSets( ArrayList musicSetList) {
        this.musics.clear();
        this.visibleItems.clear();
        for ( MusicSet musicSet : (ArrayList<MusicSet>) musicSetList) {
            this.musics.add(new MusicSetItem(musicSet));
        }
    }
}
