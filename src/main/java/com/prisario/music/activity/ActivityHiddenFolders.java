/*
 * Shows the folders and songs that are currently hidden, with an empty view that offers to add
 * some. initView sets up the toolbar, the list and the empty view, then starts a load. prepareData
 * reads both lists from MusicDao into one FolderData, and onDataLoaded hands that to
 * HiddenFoldersAdapter along with row counts and header flags. The add menu item is visible only
 * while the adapter reports rows.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.gift.CallbackAdapter;

import app.util.AppUtils;

import app.adapter.HiddenFoldersAdapter;

import app.lyric.HiddenFoldersClickListener;

import app.library.MusicDao;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.folder.FolderData;

import sound.effect.equalizer.musicplayer.R;

public class ActivityHiddenFolders extends BaseActivity {
    public static int sState;

    public MusicRecyclerView folderRecycler;
    public HiddenFoldersAdapter folderAdapter;
    public MenuItem addMenuItem;
    public RecyclerEmptyView emptyViewHelper;
    public static final int INITIAL_VALUE = 0;

    /**
     * A static entry point that starts this screen from any Context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    public final void loadData() {
        startLoad(null);
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new HiddenFoldersClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        addMenuItem = toolbar.getMenu().findItem(R.id.menu_add);
        toolbar.setOnMenuItemClickListener(new CallbackAdapter(this, 21));
        folderRecycler = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        folderRecycler.setLayoutManager((new LinearLayoutManager(this, 1, false)));
        folderAdapter = new HiddenFoldersAdapter(this);
        folderRecycler.setAdapter(folderAdapter);

        // Built before the load starts, so onDataLoaded can show or refresh it; its button uses
        // the same listener class as the toolbar's back action, with a different index.
        emptyViewHelper = new RecyclerEmptyView(folderRecycler, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.showEmptyButton = true;
        emptyViewHelper.emptyButtonText = getString(R.string.add_files);
        emptyViewHelper.emptyButtonListener = new HiddenFoldersClickListener(this, 1);
        emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));
        // Placed last because onDataLoaded reads folderAdapter, addMenuItem and emptyViewHelper,
        // all of which are set above.
        startLoad(null);
    }

    @Override
    public final Object prepareData(Object args) {
        FolderData data = new FolderData();
        // Folders and songs come from two separate MusicDao calls and are packed into one result
        // object.
        data.folders = MusicDao.getInstance().getMusicSets(-14, false);
        data.musics = MusicDao.getInstance().getMusics(-18);
        return data;
    }

    @Override
    public final void onDataLoaded(Object args, Object result) {
        FolderData data = (FolderData) result;
        HiddenFoldersAdapter adapter = folderAdapter;
        adapter.data = data;
        adapter.folderCount = data.folders.size();
        adapter.folderHeaderShown = adapter.folderCount > 0;
        int musicCount = data.musics.size();
        adapter.musicCount = musicCount;
        boolean hasMusics = musicCount > 0;
        adapter.musicHeaderShown = hasMusics;
        // When both lists are shown, each count includes one extra row
        if (adapter.folderHeaderShown && hasMusics) {
            // For example, 3 folders and 2 songs give counts of 4 and 3, while 3 folders and no
            // songs leave 3 and 0, with the song header flag false.
            adapter.folderCount++;
            adapter.musicCount = musicCount + 1;
        }
        adapter.notifyDataSetChanged();
        // With nothing hidden, the add menu item is hidden and the empty view's add-files button
        // takes its place.
        if (folderAdapter.getItemCount() == 0) {
            addMenuItem.setVisible(false);
            emptyViewHelper.showEmptyView();
        } else {
            addMenuItem.setVisible(true);
            emptyViewHelper.refreshEmpty();
        }
    }
}
