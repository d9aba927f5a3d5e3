/*
 * Lists one kind of music collection, chosen by a set id stored in the fragment arguments: -5
 * albums, -4 artists, -6 folders, and any other id playlists. initViews reads the id, prepareData
 * builds a single expanded section from MusicDao, and onDataLoaded installs it in the adapter.
 * onDataLoaded then applies the current filter and any pending search keyword. Tapping a row opens
 * either its popup menu or the collection's track list.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.dialog4.SearchFragmentBase;
import app.library.MusicDao;
import app.menu.ItemMenuPopup;
import app.musiclist.MusicListItem;
import app.musiclist.MusicSection;
import app.musiclist.MusicSetItem;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class MusicSetFragment extends SearchFragmentBase {
    public int setId;

    /**
     * The id travels in the arguments bundle, which Android keeps across fragment re-creation;
     * SearchFragment passes 100 here to reach the playlists branch.
     */
    public static MusicSetFragment newInstance(int setId) {
        MusicSetFragment musicSetFragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        musicSetFragment.setArguments(bundle);
        return musicSetFragment;
    }

    @Override
    public final Object prepareData(Object param) {
        MusicSection musicSection;
        if (setId == -5) {
            musicSection = new MusicSection(R.string.albums);
            musicSection.setMusicSets(MusicDao.getInstance()
                    .getMusicSets(-5, false));
        } else if (setId == -4) {
            musicSection = new MusicSection(R.string.artist);
            musicSection.setMusicSets(MusicDao.getInstance()
                    .getMusicSets(-4, false));
        } else if (setId == -6) {
            musicSection = new MusicSection(R.string.folder);
            musicSection.setMusicSets(MusicDao.getInstance()
                    .getMusicSets(-6, false));
        } else {
            musicSection = new MusicSection(R.string.playlists);
            musicSection.setMusicSets(MusicDao.getInstance().getPlaylists(true));
        }
        // The section is forced open so its items are listed without the user expanding it.
        musicSection.expanded = true;
        return musicSection;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // setId is assigned before super.initViews so the id is in place for anything that
            // call starts; missing arguments default to albums (-5).
            setId = bundle.getInt("setId", -5);
        } else {
            setId = -5;
        }
        super.initViews(view, inflater, savedInstanceState);
    }

    @Override
    public final void onDataLoaded(Object param, Object result) {
        stateView.setLoading(false);
        ArrayList<MusicSection> musicSections = new ArrayList<>(1);
        musicSections.add((MusicSection) result);
        adapter.sections = musicSections;
        // The adapter's existing filter text is reapplied to the new section, then a keyword
        // stored before loading finished is applied once and cleared.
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
        MusicSet musicSet = ((MusicSetItem) musicListItem).musicSet;
        // The row's menu button opens the set's popup menu; a tap anywhere else on the row opens
        // the collection's track list.
        if (view.getId() == R.id.music_item_menu) {
            new ItemMenuPopup((BaseActivity) activity, musicSet).show(view);
        } else {
            ActivityAlbumMusic.start(activity, musicSet, true);
        }
    }
}
