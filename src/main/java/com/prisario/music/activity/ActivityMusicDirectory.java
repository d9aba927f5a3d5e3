/*
 * Browses the device's music by folder, starting from a made-up root node whose children are the
 * storage volumes. A click on a folder records it as the target and starts a load. prepareData
 * lists that folder's children using a song map grouped by parent folder, and onDataLoaded shows
 * the result only if that folder is still the target. After a folder is shown, a second load keyed
 * by the folder itself fills in the children of its subfolders. targetFolder is guarded by
 * folderLock and the lazily built song map by mapLock, because both are read on the loading path.
 * A click on a song either plays the playable songs of its folder, queues that song, or opens its
 * menu.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MixedListAdapter2;
import app.browse.FileListLoader;
import app.browse.FileNode;
import app.browse.FolderNode;
import app.browse.MusicNode;
import app.dialog.DirectoryRestoreDialog;
import app.event.progress.BackgroundTask;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.fragment.BottomPlayerFragment;
import app.fragment.MainControlFragment;
import app.gift.ActionClickListener;
import app.library.MusicDao;
import app.menu.MusicMenuPopup;
import app.panel.SlidingBannerController;
import app.player3.PlayerManager;
import app.theme.ThemeViewApplier;
import app.util.AppUtils;
import app.util2.Preferences;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sound.effect.equalizer.musicplayer.R;

import com.bumptech.glide.AppFunctions;

import app.view.NavigationBarLayout;

public class ActivityMusicDirectory extends BaseActivity {
    public static int sState;
    /**
     * Folder shown in the list, replaced in onDataLoaded. Before it is left, its scroll position
     * is stored in its startIndex and endIndex.
     */
    public FolderNode displayedFolder;
    /**
     * Guards targetFolder, which click handlers write and prepareData reads.
     */
    public final Object folderLock = new Object();
    public MixedListAdapter2 folderAdapter;
    public RecyclerEmptyView emptyView;
    public SlidingBannerController bottomPanel;
    /**
     * Maps each parent folder path to a List of Music. getMusicByFolder builds it under mapLock.
     */
    public HashMap musicByFolder;
    public final Object mapLock = new Object();
    /**
     * Folder most recently asked for. It can differ from displayedFolder while that folder's load
     * is still running.
     */
    public FolderNode targetFolder;
    public Toolbar toolbar;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SlidingUpPanelLayout slidingPanel;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_directory;
    }
    @Override
    public final void onRefresh() {
        startLoad("PARAMS_RELOAD_LOCAL");
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 11));
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);

        NavigationBarLayout directoryLayout = (NavigationBarLayout) view.findViewById(R.id.music_directory_layout);
        SlidingBannerController bannerController = new SlidingBannerController(directoryLayout, slidingPanel);
        bottomPanel = bannerController;

        SlidingUpPanelLayout panelLayout = slidingPanel;
        // The panel's listener list is changed only while holding its own monitor.
        synchronized (panelLayout.listeners) {
            panelLayout.listeners.add(bannerController);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        MixedListAdapter2 adapter = new MixedListAdapter2(getLayoutInflater(), 1);
        folderAdapter = adapter;
        adapter.selection = this;
        recyclerView.setAdapter(adapter);

        emptyView = new RecyclerEmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        ArrayList volumeList = AppFunctions.getStorageVolumes(this);
        int volumeCount = volumeList.size();
        // The made-up root "/" has no parent, which is how onDataLoaded and onBackPressed tell it
        // apart. Its children, one per storage volume, are built here directly.
        FolderNode rootNode = new FolderNode((FolderNode) null);
        rootNode.path = "/";
        rootNode.cached = true;
        rootNode.markLoaded();
        rootNode.rename(getString(R.string.music_directory));
        ArrayList rootChildren = new ArrayList(volumeCount);
        rootNode.setChildren(rootChildren);

        for (int i = 0; i < volumeList.size(); ++i) {
            String volumePath = (String) volumeList.get(i);
            FolderNode volumeNode = new FolderNode(rootNode);
            volumeNode.path = volumePath;
            // Volume 0 is labelled internal storage and volume 1 SD card. Later volumes get a
            // number appended: volume 2 is the SD card string followed by 1, volume 3 followed by
            // 2.
            if (i == 0) {
                volumeNode.rename(this.getString(R.string.internal_storage));
            } else if (i == 1) {
                volumeNode.rename(this.getString(R.string.sd_card));
            } else {
                volumeNode.rename(this.getString(R.string.sd_card) + (i - 1));
            }

            // For volume nodes, totalCount holds a drawable resource id.
            if (i == 0) {
                volumeNode.totalCount = R.drawable.vector_internal_storage;
            } else {
                volumeNode.totalCount = R.drawable.vector_sd_card;
            }

            rootChildren.add(volumeNode);
        }

        // The volumes are shown at once. The root is then made the target, so the first load lists
        // it using a freshly built song map.
        displayedFolder = rootNode;
        MixedListAdapter2 adapter1 = folderAdapter;
        adapter1.items = rootNode.getChildren();
        adapter1.notifyDataSetChanged();
        setTargetFolder(displayedFolder);
        startLoad("PARAMS_RELOAD_LOCAL");

        // Fragments are added only on first creation; after recreation the FragmentManager
        // restores the ones already added.
        if (bundle == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_banner, new MainControlFragment(), MainControlFragment.class.getSimpleName());
            Fragment fragment = new BottomPlayerFragment();
            fragment.setArguments(new Bundle());
            transaction.replace(R.id.main_fragment_banner_2, fragment, BottomPlayerFragment.class.getSimpleName()).commit();
        }
    }
    @Override
    public final void startLoad(Object data) {
        // Both reload keys reset the empty view before loading; a FolderNode key, used for the
        // subfolder pass, leaves it alone.
        if ("PARAMS_RELOAD_LOCAL".equals(data) || "PARAMS_LOCAL_MULTIPLEX".equals(data)) {
            emptyView.refreshEmpty();
        }

        super.startLoad(data);
    }
    @Override
    public final Object prepareData(Object data) {
        // A FolderNode comes from onDataLoaded after that folder is shown. For each child folder,
        // its own children are listed and assigned while holding that child's lock, and a
        // BackgroundTask is then posted to the UI thread. It returns null, and onDataLoaded
        // ignores FolderNode sources.
        if (data instanceof FolderNode) {
            FolderNode targetFolder = (FolderNode) data;
            Map musicMap = getMusicByFolder(false);
            for (FileNode child : (List<FileNode>) targetFolder.getChildren()) {
                if (child.isFolder()) {
                    FolderNode folderNode = (FolderNode) child;
                    List children = FileListLoader.listChildren(folderNode, musicMap);
                    synchronized (folderNode) {
                        folderNode.children = children;
                    }

                    runOnUiThread(new BackgroundTask(9, this, targetFolder));
                }
            }
            return null;
        }

        // Otherwise the current target folder is listed. Only "PARAMS_RELOAD_LOCAL" rebuilds the
        // song map; "PARAMS_LOCAL_MULTIPLEX" reuses the cached map, so moving between folders does
        // not query MusicDao again.
        FolderNode currentFolder = this.getTargetFolder();
        Map musicMap = getMusicByFolder("PARAMS_RELOAD_LOCAL".equals(data));
        currentFolder.setChildren(FileListLoader.listChildren(currentFolder, musicMap));
        return currentFolder;
    }
    @Override
    public final void onDataLoaded(Object source, Object result) {
        // Only results of a folder listing are applied here. onBackPressed calls this method
        // directly with a null source, which is not a FolderNode and so also takes this branch.
        if (!(source instanceof FolderNode)) {
            FolderNode loadedFolder = (FolderNode) result;
            FolderNode target;
            synchronized (this.folderLock) {
                target = this.targetFolder;
            }

            // A result is applied only if its folder is still the target. If the user picked
            // another folder in the meantime, this stale listing is dropped.
            if (target == loadedFolder) {
                // Remember the scroll position of the folder being left
                View firstChild = this.layoutManager.getChildAt(0);
                int position = 0;
                int top = 0;
                if (firstChild != null) {
                    position = this.layoutManager.getPosition(firstChild);
                    top = firstChild.getTop();
                }

                // startIndex gets the adapter position of the first visible row and endIndex its
                // pixel top, so coming back to a folder restores where it was left. A folder shown
                // for the first time scrolls to whatever values its node already holds.
                FolderNode previous = this.displayedFolder;
                previous.startIndex = position;
                previous.endIndex = top;
                this.displayedFolder = loadedFolder;
                MixedListAdapter2 adapter = this.folderAdapter;
                adapter.items = loadedFolder.getChildren();
                adapter.notifyDataSetChanged();
                LinearLayoutManager manager = this.layoutManager;
                FolderNode current = this.displayedFolder;
                manager.scrollToPositionWithOffset(current.startIndex, current.endIndex);
                this.toolbar.setTitle(this.displayedFolder.name);
                // The path is shown as a subtitle only below the root.
                if (this.displayedFolder.parent != null) {
                    this.toolbar.setSubtitle(this.displayedFolder.path);
                } else {
                    this.toolbar.setSubtitle((CharSequence) null);
                }

                if (AppUtils.sizeOf(this.folderAdapter.items) > 0) {
                    this.emptyView.refreshEmpty();
                } else {
                    this.emptyView.showEmptyView();
                }

                // A load keyed by the folder itself runs the FolderNode branch of prepareData,
                // which fills in the next level of children.
                this.startLoad(loadedFolder);
            }
        }
    }
    @Override
    public final int getNavigationBarColor(BaseThemeStyle theme) {
        // The navigation bar color follows the bottom panel's alpha, using 0 until initView has
        // created the panel.
        return StaticHelpers.overlayColor(this.bottomPanel != null ? this.bottomPanel.alpha : 0.0F);
    }
    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        super.onThemeChanged(theme);
        this.emptyView.setCurrentTheme(theme);
        DataHelper.getInstance().dispatchTagHandler(this.recyclerView,
                ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }
    /**
     * Reads targetFolder under folderLock so that a loading thread sees the folder set by the most
     * recent click.
     */
    public final FolderNode getTargetFolder() {
        Object lock = this.folderLock;
        synchronized (lock) {
            return this.targetFolder;
        }
    }
    /**
     * Builds the map when none exists or when reload is true. The check is repeated inside mapLock
     * so that two threads which both found no map build it only once. Each rebuild also resets
     * every song's hidden flag from the current set of hidden folders.
     */
    public final Map getMusicByFolder(boolean reload) {
        if (this.musicByFolder == null || reload) {
            Object lock = this.mapLock;
            synchronized (lock) {
                if (this.musicByFolder == null || reload) {
                    ArrayList musics = MusicDao.getInstance().getMusics(-16);
                    HashSet hiddenFolders = new HashSet(MusicDao.getInstance().getHiddenFolders());
                    HashMap map = new HashMap();

                    // Group the songs by their parent folder
                    for (Music music : (ArrayList<Music>) musics) {
                        String folder = AppUtils.getParentPath(music.folderPath);
                        music.hidden = hiddenFolders.contains(folder);
                        // && binds tighter than ||, so a song is kept when it is not hidden and
                        // its repeatMode is 1, or whenever AppUtils.isValidUri accepts its
                        // folderPath, hidden or not. Each kept song is added to the list for its
                        // parent path, and that list is created the first time the path is seen.
                        if (!music.hidden && music.repeatMode == 1 || AppUtils.isValidUri(music.folderPath)) {
                            List folderMusics = (List) map.get(folder);
                            if (folderMusics == null) {
                                folderMusics = new ArrayList();
                                map.put(folder, folderMusics);
                            }

                            folderMusics.add(music);
                        }
                    }

                    this.musicByFolder = map;
                }
            }
        }

        return this.musicByFolder;
    }
    public final void onFolderItemClick(FileNode node, View view) {
        if (node.isFolder()) {
            // A click on the folder already shown does nothing, and a click on the folder already
            // loading does not start a second load.
            if (node == this.displayedFolder) {
                return;
            }

            final FolderNode target;
            synchronized (this.folderLock) {
                target = this.targetFolder;
            }
            if (node != target) {
                this.setTargetFolder((FolderNode) node);
                this.startLoad("PARAMS_LOCAL_MULTIPLEX");
            }

        } else {
            MusicNode mn = (MusicNode) node;
            Music clicked = mn.music;
            // A song that is hidden or whose repeatMode is not 1 is not played. Instead a
            // DirectoryRestoreDialog is offered for it, when AppUtils.allowAction allows.
            if (clicked.hidden || clicked.repeatMode != 1) {
                if (AppUtils.allowAction()) {
                    DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
                    Bundle args = new Bundle();
                    args.putParcelable("Music", clicked);
                    dialog.setArguments(args);
                    dialog.show(this.getSupportFragmentManager(), null);
                }
                return;
            }

            FolderNode parent = node.parent;

            // The play list starts as the songs among the clicked song's siblings, in folder
            // order. The clicked song is appended if it was missing, and every hidden song or song
            // with repeatMode other than 1 is then removed. For example, with a playable A, a
            // hidden B and the clicked C, the list becomes A, C.
            ArrayList playList = new ArrayList();
            List siblings = parent.children;
            if (siblings != null) {
                Iterator siblingIterator = siblings.iterator();
                while (siblingIterator.hasNext()) {
                    FileNode sibling = (FileNode) siblingIterator.next();
                    if (!sibling.isFolder()) {
                        Music siblingMusic = ((MusicNode) sibling).music;
                        if (siblingMusic != null) {
                            playList.add(siblingMusic);
                        }
                    }
                }
            }

            if (!playList.contains(clicked)) {
                playList.add(clicked);
            }

            Iterator playIterator = playList.iterator();

            while (playIterator.hasNext()) {
                Music music = (Music) playIterator.next();
                if (music.hidden || music.repeatMode != 1) {
                    playIterator.remove();
                }
            }

            // The row's menu button opens the song's popup menu instead of playing it.
            if (view.getId() == R.id.music_item_menu) {
                (new MusicMenuPopup(this, clicked, new MusicSet(-16, this.getString(R.string.music_directory)))).show(view);
                return;
            }

            // With the add-to-queue preference on, only the clicked song goes to addAndPlay.
            // Otherwise the whole list is played from the clicked song, with mode 1 when the
            // track-click preference is on and mode 2 when it is off.
            boolean addToQueue = Preferences.getInstance().getBoolean("preference_click_add_queue", false);
            if (!addToQueue) {
                boolean openPlayer = Preferences.getInstance().getBoolean("preference_track_click_operation", false);
                PlayerManager.getInstance().playFromSet(new MusicSet(-1), playList, clicked, openPlayer ? 1 : 2);
            } else {
                PlayerManager.getInstance().addAndPlay(clicked);
            }

            // Whichever way the song started, the player screen opens when the track-click
            // preference is on.
            if (Preferences.getInstance().getBoolean("preference_track_click_operation", false)) {
                AndroidUtil.start(this, MusicPlayActivity.class);
            }
        }
    }
    public final void setTargetFolder(FolderNode folder) {
        Object lock = this.folderLock;
        synchronized (lock) {
            this.targetFolder = folder;
        }
    }
    @Override
    public final void onCurrentMusicChanged(Music music) {
        // The adapter is null before initView creates it. The new song is stored as header data,
        // every row is rebound with the "updateState" payload, and a full reload then rebuilds the
        // song map.
        MixedListAdapter2 adapter = this.folderAdapter;
        if (adapter != null) {
            adapter.headerData = music;
            adapter.notifyItemRangeChanged(0, AppUtils.sizeOf(adapter.items), "updateState");
        }

        this.startLoad("PARAMS_RELOAD_LOCAL");
    }
    @Override
    public final void onBackPressed() {
        // Below the root, going back makes the parent the target and applies it at once through
        // onDataLoaded, without listing the parent first, so its saved scroll position is
        // restored. At the root, back leaves the screen only when the sliding panel is closed;
        // while it is open, this method does nothing.
        if (this.displayedFolder.parent != null) {
            synchronized (this.folderLock) {
                this.targetFolder = this.displayedFolder.parent;
            }

            this.onDataLoaded((Object) null, this.displayedFolder.parent);
        } else if (!this.slidingPanel.isPanelOpen()) {
            super.onBackPressed();
        }

    }
}
