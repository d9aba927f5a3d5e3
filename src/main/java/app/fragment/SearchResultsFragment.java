/*
 * Shows the combined All search page: five sections (tracks, albums, artists, folders, playlists)
 * loaded from MusicDao and filtered by the shared keyword. reload passes the old sections to
 * prepareData so the tracks section keeps its expanded state, and onDataLoaded installs the result
 * and applies the filters. onItemAction plays a track or opens a menu or collection. Section jump
 * requests become tab selections on the parent SearchFragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog4.SearchFragmentBase;
import app.library.MusicDao;
import app.list.decor.ListSpacingDecoration;
import app.menu.ItemMenuPopup;
import app.menu.MusicMenuPopup;
import app.musiclist.MusicItem;
import app.musiclist.MusicListItem;
import app.musiclist.MusicSection;
import app.musiclist.MusicSetItem;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class SearchResultsFragment extends SearchFragmentBase {
    @Override
    public final void reload() {
        ArrayList<MusicSection> oldSections = new ArrayList<>();
        // Old sections are kept only when the current filter shows something; otherwise an empty
        // list is passed and the tracks section starts expanded.
        if (AppUtils.sizeOf(adapter.filteredSections) > 0) {
            oldSections.addAll(adapter.sections);
        }
        loadAsync(oldSections);
    }

    @Override
    public final Object prepareData(Object param) {
        List oldSections = (List) param;
        ArrayList<MusicSection> newSections = new ArrayList<>(4);

        ArrayList<Music> musicList = MusicDao.getInstance().queryMusics(placeholderSet, false);
        MusicSection musicSection1 = new MusicSection(R.string.tracks);
        musicSection1.setMusics(musicList);
        // With no old sections the tracks section starts expanded; otherwise the previous first
        // section's flag carries over, so a collapsed tracks list stays collapsed after reload.
        // The other four sections are always expanded.
        musicSection1.expanded = oldSections.size() <= 0 || ((MusicSection) oldSections.get(0)).expanded;
        newSections.add(musicSection1);

        ArrayList<MusicSet> albumList = MusicDao.getInstance().getMusicSets(-5, false);
        MusicSection musicSection2 = new MusicSection(R.string.albums);
        musicSection2.setMusicSets(albumList);
        musicSection2.expanded = true;
        newSections.add(musicSection2);

        ArrayList<MusicSet> artistList = MusicDao.getInstance().getMusicSets(-4, false);
        MusicSection musicSection3 = new MusicSection(R.string.artists);
        musicSection3.setMusicSets(artistList);
        musicSection3.expanded = true;
        newSections.add(musicSection3);

        ArrayList<MusicSet> folderList = MusicDao.getInstance().getMusicSets(-6, false);
        MusicSection musicSection4 = new MusicSection(R.string.folders);
        musicSection4.setMusicSets(folderList);
        musicSection4.expanded = true;
        newSections.add(musicSection4);

        ArrayList<MusicSet> playlistList = MusicDao.getInstance().getPlaylists(true);
        MusicSection musicSection5 = new MusicSection(R.string.playlists);
        musicSection5.setMusicSets(playlistList);
        musicSection5.expanded = true;
        newSections.add(musicSection5);

        return newSections;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        int spacing = AppUtils.dpToPx(activity, 8F);
        ListSpacingDecoration decoration = new ListSpacingDecoration((byte) 0, 1);
        // An 8 dp gap, converted to pixels for this screen, is set on a spacing decoration once
        // super.initViews has set up recyclerView.
        decoration.spacing = spacing;
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public final void onDataLoaded(Object param, Object result) {
        stateView.setLoading(false);
        adapter.sections = (List) result;
        // The previous filter text is reapplied to the new sections, then a keyword saved before
        // the load finished is applied once and cleared.
        adapter.applyFilter(adapter.filterText);
        if (searchKeyword != null) {
            adapter.applyFilter(searchKeyword);
            searchKeyword = null;
        }
        isReady = true;
        updateEmptyState();
    }

    @Override
    public final void onItemAction(View view, MusicListItem musicListItem) {
        hideKeyboard();
        // For song rows, the menu button opens the track menu. Otherwise, with
        // preference_click_add_queue on, the track goes through addAndPlay; without it, a play
        // list is built from the first section.
        if (musicListItem.isSong()) {
            MusicItem musicItem = (MusicItem) musicListItem;
            Music music = musicItem.music;
            if (view.getId() == R.id.music_item_menu) {
                new MusicMenuPopup((BaseActivity) activity,
                        music, placeholderSet).show(view);
            } else if (Preferences.getInstance().getBoolean("preference_click_add_queue", false)) {
                PlayerManager.getInstance().addAndPlay(music);
            } else {
                // The queue scope picks which items of the first section form the play list: scope
                // 1 takes only the currently visible, filtered items, and any other scope takes
                // the section's full track list. For example, scope 1 with a filter leaving three
                // rows queues those three tracks.
                int playMode = Preferences.getInstance().getQueueScope();
                ArrayList musicList = null;
                List sects = adapter.sections;
                if (AppUtils.sizeOf(sects)
                        != 0) {
                    MusicSection section = (MusicSection) sects.get(0);
                    // mode 1 queues the section's visible items, otherwise its full track list
                    List items = (playMode == 1)
                            ? section.visibleItems
                            : section.musics;
                    // The list is built only when the first item is a MusicItem; if the section is
                    // empty or holds sets, musicList is still null when passed to playFromList.
                    if (AppUtils.sizeOf(items)
                            != 0 && items.get(0) instanceof MusicItem) {
                        musicList = new ArrayList(items.size());
                        for (Object item : items) {
                            musicList.add(((MusicItem) item).music);
                        }
                    }
                }
                PlayerManager.getInstance().playFromList(musicList, music, 2);
            }
        } else {
            // Non-song rows are collection items: the menu button opens the set menu, and any
            // other tap opens the collection's track list.
            MusicSetItem musicSetItem = (MusicSetItem) musicListItem;
            MusicSet musicSet = musicSetItem.musicSet;
            if (view.getId() == R.id.music_item_menu) {
                new ItemMenuPopup((BaseActivity) activity,
                        musicSet).show(view);
            } else {
                ActivityAlbumMusic.start(activity, musicSet, true);
            }
        }
    }

    @Override
    public final void onSelectionChanged(int type) {
        // Maps a section title's string id to a tab index matching SearchFragment's page order:
        // songs 1, albums 2, artists 3, folders 4, playlists 5, and any other id 1. For example,
        // R.string.albums selects the third tab, ALBUMS.
        if (type == R.string.songs) {
            type = 1;
        } else if (type == R.string.albums) {
            type = 2;
        } else if (type == R.string.artists) {
            type = 3;
        } else if (type == R.string.folders) {
            type = 4;
        } else if (type == R.string.playlists) {
            type = 5;
        } else {
            type = 1;
        }

        Fragment fragment = this.getParentFragment();
        if (fragment instanceof SearchFragment) {
            SearchFragment parentFragment = (SearchFragment) fragment;
            if (type >= 0) {
                // A tab is selected only when this fragment sits inside a SearchFragment and the
                // index is below that fragment's tab count.
                if (type < parentFragment.tabLayout.getTabCount()) {
                    TabLayout tabLayout = parentFragment.tabLayout;
                    tabLayout.selectTab(tabLayout.getTabAt(type));
                }
            } else {
                parentFragment.getClass();
            }
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music newMusic) {
        // Marks every row as changed, so all rows are rebound after the current track changes.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }
}
