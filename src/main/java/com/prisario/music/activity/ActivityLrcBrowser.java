/*
 * File browser screen that shows folder contents in a vertical list, with the no-lyric string as
 * its empty message. A FileBrowser sorted by FileSortComparator(0) builds the root list and
 * reports each opened folder to onFolderSelected. That method updates the toolbar, the adapter
 * data, the empty view and the scroll position. Back climbs to the parent folder until the root is
 * reached, and only then closes. The browser is registered with EventRegistry in initView and
 * unregistered in onDestroy.
 */
package com.prisario.music.activity;

import actions.FileSortComparator;

import app.video.list.VideoListAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.browse.FileBrowser;
import app.media.browse.FileEntry;
import app.media.browse.FolderSelectionListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.event.bus.EventRegistry;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

import app.theme.ThemeViewApplier;

import app.util4.Utils;

import app.task.RecyclerEmptyView;

public class ActivityLrcBrowser extends BaseActivity implements FolderSelectionListener {

    public static final int DEFAULT_POSITION = 0;
    public MusicRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public VideoListAdapter adapter;
    public RecyclerEmptyView emptyViewHelper;
    public FileBrowser searchPresenter;
    public Music music;
    public Toolbar toolbar;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        if (music == null) {
            return true;
        }
        super.handleIntent(savedInstanceState);
        return false;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // On a theme change the list divider is re-tinted, and the subtitle uses the highlight
        // color chosen by whether the theme has a background image.
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(com.bumptech.glide.AppFunctions.getHighlightColor(themeStyle.hasBackgroundImage()));
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.file_choose);
        toolbar.setNavigationOnClickListener(new ClickAction(this, 10));

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // Orientation 1 is vertical and the list is not reversed.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(adapter = new VideoListAdapter(this, getLayoutInflater(), 4));
        emptyViewHelper = new RecyclerEmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.no_lrc_1));

        // The browser keeps this activity and builds the root list from it.
        searchPresenter = new FileBrowser(new FileSortComparator(0));
        searchPresenter.activity = this;
        searchPresenter.buildRootList(this);
        EventRegistry.register(searchPresenter);
    }

    @Override
    public final void onBackPressed() {
        // Back moves one level up and reloads that folder with the flag set; at the root it falls
        // through to the normal back behavior.
        FileEntry parent = searchPresenter.currentRoot.parent;
        if (parent != null) {
            searchPresenter.loadFolder(parent, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        if (searchPresenter != null) {
            EventRegistry.unregister(searchPresenter);
        }
        super.onDestroy();
    }

    @Override
    public final void onFolderSelected(FileEntry entry, boolean fromHistory) {
        // At the root (no parent) the title is a fixed string with no subtitle; deeper folders
        // show their name, with the full path as subtitle.
        if (entry.parent == null) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(entry.name);
            toolbar.setSubtitle(entry.path);
        }
        // The adapter list is replaced wholesale by the folder's children, then redrawn.
        adapter.data = entry.children;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            emptyViewHelper.refreshEmpty();
        } else {
            emptyViewHelper.showEmptyView();
        }
        // When fromHistory is set, the position and offset stored on currentRoot are restored.
        if (fromHistory) {
            layoutManager.scrollToPositionWithOffset(searchPresenter.currentRoot.scrollPosition, searchPresenter.currentRoot.scrollOffset);
        }
    }

}
