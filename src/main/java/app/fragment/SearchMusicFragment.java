/*
 * Shows song search results as a single expanded section and plays songs tapped in it. prepareData
 * queries MusicDao for the songs, and onDataLoaded installs the section, applies the current and
 * any pending filter text and updates the empty state. onItemAction turns taps into a menu popup,
 * a queue add or a list play. onCurrentMusicChanged rebinds every row when the current song
 * changes.
 */
package app.fragment;

import android.view.View;

import app.dialog4.SearchFragmentBase;
import app.library.MusicDao;
import app.menu.MusicMenuPopup;
import app.musiclist.MusicItem;
import app.musiclist.MusicListAdapter;
import app.musiclist.MusicListItem;
import app.musiclist.MusicSection;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class SearchMusicFragment extends SearchFragmentBase {

    @Override
    public final Object prepareData(Object object) {
        MusicSection section = new MusicSection(R.string.songs);
        section.setMusics(MusicDao.getInstance().queryMusics(placeholderSet, false));
        section.expanded = true;
        return section;
    }

    @Override
    public final void onDataLoaded(Object prepare, Object object) {
        stateView.setLoading(false);
        ArrayList musicSectionList = new ArrayList<>(1);
        musicSectionList.add((MusicSection) object);
        adapter.sections = musicSectionList;
        // The section is new, so the filter already typed is applied to it again. A pending
        // keyword then replaces it and is cleared, so it applies only once.
        adapter.applyFilter(adapter.filterText);
        if (searchKeyword != null) {
            adapter.applyFilter(searchKeyword);
            searchKeyword = null;
        }
        // Marked ready only after the sections and filter are in place.
        isReady = true;
        updateEmptyState();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemAction(View view, MusicListItem item) {
        hideKeyboard();
        if (item.isSong()) {
            MusicItem musicItem = (MusicItem) item;
            int id = view.getId();
            Music music = musicItem.music;
            if (id == R.id.music_item_menu) {
                new MusicMenuPopup((BaseActivity) activity, music, placeholderSet).show(view);
                return;
            }
            // With the add-to-queue preference on, a tap only adds and plays this song, leaving
            // the list out.
            if (Preferences.getInstance().getBoolean("preference_click_add_queue", false)) {
                PlayerManager.getInstance().addAndPlay(music);
                return;
            }
            int playClickMode = Preferences.getInstance().getQueueScope();
            MusicListAdapter musicAdapter = this.adapter;
            // Queue scope 1 plays only the rows left after filtering; any other scope plays every
            // song in the section.
            boolean useVisibleItems = playClickMode == 1;
            List sections = musicAdapter.sections;
            ArrayList musicList = null;
            if (AppUtils.sizeOf(sections) != 0) {
                MusicSection section = (MusicSection) sections.get(0);
                List items;
                if (useVisibleItems) {
                    items = section.visibleItems;
                } else {
                    items = section.musics;
                }
                // only song rows can be turned into a play list
                if (AppUtils.sizeOf(items) != 0 && items.get(0) instanceof MusicItem) {
                    musicList = new ArrayList<>(items.size());
                    for (MusicListItem listItem : (List<MusicListItem>) items) {
                        musicList.add(((MusicItem) listItem).music);
                    }
                }
            }
            // musicList stays null when there are no sections, no rows, or the rows are not songs,
            // and it is passed on as null.
            PlayerManager.getInstance().playFromList(musicList, music, 2);
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        MusicListAdapter musicAdapter = this.adapter;
        musicAdapter.notifyItemRangeChanged(0, musicAdapter.getItemCount());
    }
}
