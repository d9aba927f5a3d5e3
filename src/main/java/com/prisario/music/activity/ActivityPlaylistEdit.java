/*
 * Shows a multi-select list of playlists, where the user can play, enqueue, add to, delete or run
 * more actions on the checked ones. initView restores both the full list and the checked subset
 * from Registry, where onSaveInstanceState left them. It then builds the toolbar select-all
 * toggle, the adapter and the bottom action bar. The adapter and the click handlers work on the
 * same musicSets and selectedSets lists, so every change to the selection ends with a
 * notifyDataSetChanged and an updateToolbarTitle call. A background load fills in song counts from
 * MusicDao, and rename events patch names in place.
 */
package com.prisario.music.activity;

import app.view.BottomMenu;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.PlaylistEditAdapter;
import app.util2.DialogClickListener;
import app.concurrent.ResourceHelper;
import app.list.decor.ItemTouchHelperCallback;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.library.MusicDao;
import app.menu.MusicSetMenuPopup;
import app.task.RecyclerEmptyView;
import app.lyric.PlaylistEditRunnable;
import app.event.progress.BaseThemeStyle;
import app.util4.Utils;
import app.util.AppUtils;
import app.util.Registry;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import event.MusicSetPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    public static final int INVALID_POSITION = 0;
    public PlaylistEditAdapter adapter;
    /**
     * Every playlist offered for editing; the adapter is built over this list, so it must be
     * changed in place and never replaced.
     */
    public final ArrayList musicSets = new ArrayList();
    /**
     * The checked playlists, always drawn from musicSets; the action buttons pass copies of it to
     * background tasks and popups.
     */
    public final ArrayList selectedSets = new ArrayList();
    public ImageView selectAllView;
    public BottomMenu bottomMenu;
    public Toolbar toolbar;
    public ItemTouchHelper itemTouchHelper;
    public RecyclerEmptyView emptyView;
    public MusicRecyclerView recyclerView;

    /**
     * Theme hook that styles views by tag. It returns true when it has handled the tag and false
     * only for tags it does not know.
     */
    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ColorStateList colorStates;
            // When the style's two colour getters agree, the checked tint is built from the E
            // width and height values; otherwise it is built from the E height and the colour
            // value.
            if (baseThemeStyle.getColor() == baseThemeStyle.getColorValue()) {
                colorStates = AppUtils.createCheckedColorStates(baseThemeStyle.getSizeEWidth(), baseThemeStyle.getSizeEHeight());
            } else {
                colorStates = AppUtils.createCheckedColorStates(baseThemeStyle.getSizeEHeight(), baseThemeStyle.getColorValue());
            }
            ImageViewCompat.setImageTintList((ImageView) view, colorStates);
        } else {
            if ("bottomDivider".equals(tag)) {
                // The divider is only recoloured when both flags are set, but the method still
                // reaches the final return true and so reports the tag as handled.
                if (baseThemeStyle.isFlagA() && baseThemeStyle.isFlagE()) {
                    view.setBackgroundColor(436207616);
                    return true;
                }
            } else {
                if ("bottomMenuItem".equals(tag)) {
                    view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeE()));
                    return true;
                }
                if (!"bottomMenuText".equals(tag)) {
                    return false;
                }
                // A bottomMenuText view that is neither a TextView nor an ImageView is left
                // untouched but still reported as handled.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(AppUtils.createThreeStateColors(baseThemeStyle.getSizeEHeight(), baseThemeStyle.getSizeEHeight(), baseThemeStyle.getSizeEWidth()));
                    return true;
                }
                if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(baseThemeStyle.getSizeEHeight(), baseThemeStyle.getSizeEHeight(), baseThemeStyle.getSizeEWidth()));
                }
            }
        }
        return true;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // Both lists are cleared before restoring, so a repeated initView cannot leave duplicate
        // entries.
        musicSets.clear();
        selectedSets.clear();
        // A null result means nothing was registered under the key, and the list then stays empty.
        List list = (List) Registry.take("ActivityPlaylistEdit_SetList", true);
        if (list != null) {
            musicSets.addAll(list);
        }
        List listSelected = (List) Registry.take("ActivityPlaylistEdit_SetList_Selected", true);
        if (listSelected != null) {
            selectedSets.addAll(listSelected);
        }
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new ClickAction(this, 13));
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -1);
        layoutParams.gravity = 8388629;
        this.toolbar.addView(selectAllLayout, layoutParams);
        ImageView imageView = (ImageView) selectAllLayout.findViewById(R.id.main_info_selectall);
        this.selectAllView = imageView;
        imageView.setOnClickListener(this);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(1, false));
        // Dragging is turned off, so the touch helper is attached without allowing reordering.
        ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback(null);
        itemTouchHelperCallback.dragEnabled = false;
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchHelperCallback);
        this.itemTouchHelper = helper;
        helper.attachToRecyclerView(this.recyclerView);
        PlaylistEditAdapter playlistEditAdapter = new PlaylistEditAdapter(this, this.recyclerView, this.itemTouchHelper, this.musicSets, this.selectedSets);
        this.adapter = playlistEditAdapter;
        this.recyclerView.setAdapter(playlistEditAdapter);
        RecyclerEmptyView emptyViewController = new RecyclerEmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView = emptyViewController;
        emptyViewController.setEmptyText(getString(R.string.playlist_is_empty));
        // With no playlists the empty view is shown at once; otherwise refreshEmpty lets the
        // controller decide.
        if (AppUtils.sizeOf(this.adapter.musicSets) == 0) {
            this.emptyView.showEmptyView();
        } else {
            this.emptyView.refreshEmpty();
        }
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        bottomMenu = new BottomMenu(findViewById(R.id.main_info_play), findViewById(R.id.main_info_add),
                findViewById(R.id.main_info_enqueue), findViewById(R.id.main_info_delete), findViewById(R.id.main_info_more));
        // This must come after the adapter is created, because updateToolbarTitle reads
        // adapter.musicSets to decide the select-all state.
        updateToolbarTitle();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    public final Object prepareData(Object param) {
        ArrayList playlists = MusicDao.getInstance().getPlaylists(false);
        HashMap map = new HashMap();
        for (MusicSet musicSet : (ArrayList<MusicSet>) playlists) {
            map.put(musicSet.id, musicSet);
        }
        return map;
    }

    @Override
    public final void onDataLoaded(Object param, Object data) {
        HashMap map = (HashMap) data;
        Iterator it = this.musicSets.iterator();
        while (it.hasNext()) {
            MusicSet musicSet = (MusicSet) it.next();
            MusicSet loadedSet = (MusicSet) map.get(musicSet.id);
            if (loadedSet != null) {
                musicSet.musicCount = loadedSet.musicCount;
            }
        }
        PlaylistEditAdapter playlistEditAdapter = this.adapter;
        // The adapter may not exist yet if the load finishes before initView has run.
        if (playlistEditAdapter != null) {
            playlistEditAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle baseThemeStyle) {
        return StaticHelpers.editScreenColor(this, baseThemeStyle);
    }

    /**
     * Select-all is shown checked only when the selection is non-empty and covers the whole list:
     * 3 of 3 checks it, 2 of 3 or 0 of 0 leave it unchecked.
     */
    public final void updateToolbarTitle() {
        int size = this.selectedSets.size();
        this.selectAllView.setSelected(!this.selectedSets.isEmpty() && size == AppUtils.sizeOf(this.adapter.musicSets));
        // The singular string is used only for exactly one; zero and larger counts use the plural
        // form.
        if (size == 1) {
            this.toolbar.setTitle(getString(R.string.playlist_selected, Integer.valueOf(size)));
        } else {
            this.toolbar.setTitle(getString(R.string.playlists_selected, Integer.valueOf(size)));
        }
    }

    /**
     * Drops every selection and redraws both the title and the list rows.
     */
    public final void clearSelection() {
        this.selectAllView.setSelected(false);
        this.selectedSets.clear();
        updateToolbarTitle();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onEvent(Object event) {
        MusicSet musicSet;
        if (event instanceof MusicSetPair) {
            MusicSet newSet = ((MusicSetPair) event).newSet;
            Iterator it = this.musicSets.iterator();
            do {
                if (!it.hasNext()) {
                    return;
                } else {
                    musicSet = (MusicSet) it.next();
                }
            } while (musicSet.id != newSet.id);
            musicSet.name = newSet.name;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 1 || resultCode != -1) {
            return;
        }
        clearSelection();
        startLoad(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.main_info_selectall) {
            if (id != R.id.main_info_enqueue && id != R.id.main_info_play) {
                switch (id) {
                    case R.id.main_info_add:
                        // Add runs the same runnable as play and enqueue but with true. It gets a
                        // copy of the selection, so later taps do not change the list the IO task
                        // works on.
                        ResourceHelper.getIoExecutor().execute(new PlaylistEditRunnable(this, new ArrayList(this.selectedSets), true, view));
                        return;
                    case R.id.main_info_delete:
                        // When allowAction refuses, the click is dropped silently, before the
                        // empty check.
                        if (!AppUtils.allowAction()) {
                            return;
                        }
                        if (this.selectedSets.isEmpty()) {
                            AppUtils.showLongToast(this, R.string.playlist_is_empty);
                            return;
                        }
                        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
                        config.title = getString(R.string.delete_playlist);
                        // With one playlist the message names it; otherwise it gives the count, so
                        // deleting 4 shows the x-playlists text with 4.
                        if (this.selectedSets.size() == 1) {
                            config.message = getString(R.string.delete_playlist_x, ((MusicSet) this.selectedSets.get(0)).name);
                        } else {
                            config.message = getString(R.string.delete_x_playlists, Integer.valueOf(this.selectedSets.size()));
                        }
                        config.positiveText = getString(R.string.ok);
                        config.negativeText = getString(R.string.cancel);
                        config.positiveListener = new DialogClickListener(this, 2);
                        ViewDialog.showMaterial(this, config);
                        return;
                    case R.id.main_info_more:
                        if (this.selectedSets.isEmpty()) {
                            AppUtils.showLongToast(this, R.string.playlist_is_empty);
                            return;
                        }
                        // The popup gets its own copy of the selection before its content is
                        // inflated.
                        MusicSetMenuPopup musicSetMenuPopup = new MusicSetMenuPopup(this, false, 0);
                        musicSetMenuPopup.musicSets = new ArrayList(this.selectedSets);
                        musicSetMenuPopup.inflateContent();
                        musicSetMenuPopup.show(view);
                        return;
                    default:
                        return;
                }
            }
            ResourceHelper.getIoExecutor().execute(new PlaylistEditRunnable(this, new ArrayList(this.selectedSets), false, view));
            return;
        }
        // Flips the toggle, then rebuilds the selection from scratch: on, it holds all playlists
        // (5 of 5); off, it holds none.
        view.setSelected(!view.isSelected());
        this.selectedSets.clear();
        if (view.isSelected()) {
            this.selectedSets.addAll(this.musicSets);
        }
        this.adapter.notifyDataSetChanged();
        updateToolbarTitle();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Registry.register(this.musicSets, "ActivityPlaylistEdit_SetList");
        Registry.register(this.selectedSets, "ActivityPlaylistEdit_SetList_Selected");
    }
}
