/*
 * Lets the user pick playlists to add a list of songs to. The songs arrive through Registry, put
 * there by start, and the chosen playlists live in the adapter's selection set. The add button is
 * enabled only while that set is non-empty. prepareData marks playlists that already hold all the
 * songs by setting their coverPath to "disabled". Both the song list and the selection are
 * registered again on save and taken back in initView.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MixedListAdapter2;
import app.library.MusicDao;
import app.gift.ActionClickListener;
import app.event.progress.BaseThemeStyle;
import app.util4.Utils;
import app.util.AppUtils;
import app.util.Registry;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public class ActivityPlaylistSelect extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public final ArrayList selectedMusic = new ArrayList();
    public MixedListAdapter2 adapter;
    public View addToListButton;

    /**
     * The song list goes through Registry rather than the intent. A request code of 0 starts the
     * screen without waiting for a result.
     */
    public static void start(Activity activity, List list, int requestCode) {
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        Registry.register(list, "key_select_music");
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

        public final void finishWithSelection() {
        // startLoad is given a copy of selectedMusic rather than the field itself.
        startLoad(new ArrayList(this.selectedMusic));
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("buttonConfirm".equals(tag)) {
            view.setBackground(AppUtils.createRoundRectRipple(1000.0f, baseThemeStyle.getColorValue(), 872415231));
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        List list = (List) Registry.take("key_select_music", true);
        // Without a registered list, selectedMusic keeps its current contents.
        if (list != null) {
            this.selectedMusic.clear();
            this.selectedMusic.addAll(list);
        }
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new ClickAction(this, 14));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        MixedListAdapter2 mixedListAdapter2 = new MixedListAdapter2(getLayoutInflater(), 2);
        this.adapter = mixedListAdapter2;
        mixedListAdapter2.headerData = this;
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(1, false));
        recyclerView.setAdapter(this.adapter);
        View addButton = view.findViewById(R.id.add_to_list);
        this.addToListButton = addButton;
        addButton.setOnClickListener(new ActionClickListener(this, 13));
        Set set = (Set) Registry.take("key_select_set", true);
        // Restores a saved selection and sets the add button from it: one or more checked
        // playlists enable it, and an empty set disables it.
        if (set != null) {
            MixedListAdapter2 listAdapter = this.adapter;
            HashSet selection = (HashSet) listAdapter.selection;
            selection.clear();
            selection.addAll(set);
            listAdapter.notifyDataSetChanged();
            ActivityPlaylistSelect activity = (ActivityPlaylistSelect) listAdapter.headerData;
            if (activity != null) {
                activity.addToListButton.setEnabled(selection.size() != 0);
            }
        }
        // The playlist load is started only after the adapter and any restored selection are in
        // place.
        finishWithSelection();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_add;
    }

    @Override
    public final Object prepareData(Object songs) {
        List<MusicSet> playlists = MusicDao.getInstance().getPlaylists(true);
        for (MusicSet musicSet : playlists) {
            if (MusicDao.getInstance().queryMusics(musicSet, false).containsAll((List) songs)) {
                musicSet.coverPath = "disabled";
            }
        }
        return playlists;
    }

    @Override
    public final void onDataLoaded(Object songs, Object playlists) {
        // Replaces the adapter's items with the loaded playlists, unless initView has not yet
        // created the adapter.
        MixedListAdapter2 mixedListAdapter2 = this.adapter;
        if (mixedListAdapter2 != null) {
            mixedListAdapter2.items = (List) playlists;
            mixedListAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Registry.register(this.selectedMusic, "key_select_music");
        Registry.register((HashSet) this.adapter.selection, "key_select_set");
    }
}
