/*
 * Lets the user pick which folders to scan by keeping a set of selected directory paths, each
 * ending in "/", and showing a browsable folder tree in a list. handleIntent fills the set from
 * the "selectPaths" extra, and initView wires the toolbar, list, FileBrowser and event
 * registration before calling loadData. Each time a folder is shown, onFolderSelected tidies the
 * set, refreshes ancestor entries and hands the folder's children to the adapter.
 * getSelectionState derives a none/partial/all state for any path by prefix matching against the
 * set, recursing through listChildren, whose results are memoized in childrenCache until the next
 * folder change.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.DelegatingTask;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.bus.EventRegistry;
import app.gift.CallbackAdapter;
import app.lyric.ScanSettingClickListener;
import app.lyric.ScrollRunnable;
import app.media.browse.FileBrowser;
import app.media.browse.FileEntry;
import app.media.browse.FolderSelectionListener;
import app.media.browse.StorageFileEntry;
import app.theme.ThemeViewApplier;
import app.util.AppUtils;
import app.video.list.VideoListAdapter;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ScanSettingActivity extends BaseActivity implements FolderSelectionListener {
    public static final int DEFAULT_MODE = 0;
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public Toolbar toolbar;
    public LinearLayoutManager layoutManager;
    public FileBrowser folderTree;
    public final ArrayList folderList = new ArrayList();
    /**
     * Selected folder paths in insertion order, each ending in "/". An entry stands for the folder
     * and everything below it, so getSelectionState treats any entry that is a prefix of a path as
     * full coverage.
     */
    public final LinkedHashSet selectedPaths = new LinkedHashSet();
    /**
     * Maps a slash-terminated path to its child folder paths, as built by listChildren.
     * onFolderSelected clears it so listings match the tree being shown.
     */
    public final HashMap childrenCache = new HashMap();

    /**
     * Depth-first, pre-order search for the first node whose slash-terminated path equals target.
     * target must already end in "/" to match. Null children are skipped, and the result is null
     * when nothing matches.
     */
    public static FileEntry findNode(FileEntry entry, String target) {
        if (target.equals(withTrailingSlash(entry.path))) {
            return entry;
        }
        List<FileEntry> children = entry.children;
        if (children != null) {
            for (FileEntry child : children) {
                if (child != null) {
                    FileEntry found = findNode(child, target);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns 1 if nothing under the path is selected, 2 if part of it is and 3 if all of it is.
     */
    public final int getSelectionState(String path, HashSet visited) {
        // A null path and the root "/" are always reported as unselected, never as covered.
        if (path == null || "/".equals(path)) return 1;
        boolean hasAncestor = false;
        LinkedHashSet selected = selectedPaths;
        if (selected.contains(path)) {
            return 3;
        }
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            String ancestor = (String) it.next();
            // Strict prefix test against each entry: selecting "/sdcard/" covers "/sdcard/Music/".
            // Because paths end in "/", "/sdcard/Mus/" is not a prefix of "/sdcard/Music/".
            if (ancestor.length() < path.length() && path.startsWith(ancestor)) {
                hasAncestor = true;
                break;
            }
        }
        if (hasAncestor) {
            return 3;
        }
        boolean hasDescendant = false;
        Iterator it2 = selected.iterator();
        while (it2.hasNext()) {
            String descendant = (String) it2.next();
            // A selected entry deeper than this path means at least part of it is selected, so its
            // children must be checked to tell partial from full.
            if (descendant.length() > path.length() && descendant.startsWith(path)) {
                hasDescendant = true;
                break;
            }
        }
        if (hasDescendant) {
            // visited holds the paths on the current recursion stack. A path met again on that
            // stack is reported as 1, which stops infinite recursion.
            if (!visited.add(path)) {
                return 1;
            }
            try {
                List<String> children = listChildren(path);
                // A selected descendant exists but no child folders could be listed, so the folder
                // is reported as partial.
                if (children.isEmpty()) {
                    return 2;
                }
                boolean anySelected = false;
                boolean allSelected = true;
                // Example: children A and B. If A gives 3 and B gives 1, anySelected is true and
                // allSelected is false, so the result is 2. If every child gives 3, the folder
                // counts as fully selected even though it is not in the set itself.
                for (String child : children) {
                    int state = getSelectionState(child, visited);
                    if (state != 1) {
                        anySelected = true;
                    }
                    if (state != 3) {
                        allSelected = false;
                    }
                }
                if (allSelected) {
                    return 3;
                }
                if (anySelected) {
                    return 2;
                }
                return 1;
            } finally {
                // Removing the path on the way out lets sibling branches visit it again, because
                // visited only tracks the current stack.
                visited.remove(path);
            }
        }
        return 1;
    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Handles only the view tagged "scanButton". It gets a stroked ripple background built
        // from 30dp and 1.5dp sizes and the theme colors, and true is returned. Any other tag
        // returns false.
        if ("scanButton".equals(tag)) {
            Context context = view.getContext();
            view.setBackground(AppUtils.createStrokedRipple(AppUtils.dpToPx(context, 30.0f), AppUtils.dpToPx(context, 1.5f), style.getColorValue(), 0, style.getPressedColor()));
            ((TextView) view).setTextColor(style.getTextColor());
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar = bar;
        bar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.scan_specified_folder);
        this.toolbar.setNavigationOnClickListener(new ScanSettingClickListener(this, 0));
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Orientation 1 is vertical, and the list is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        VideoListAdapter listAdapter = new VideoListAdapter(this, getLayoutInflater(), 6);
        this.adapter = listAdapter;
        this.recyclerView.setAdapter(listAdapter);
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new ScanSettingClickListener(this, 1));
        // The browser's scrollState and activity are set before buildRootList runs. It is
        // registered with EventRegistry here and unregistered in onDestroy.
        FileBrowser fileBrowser = new FileBrowser(new ScrollRunnable(1));
        this.folderTree = fileBrowser;
        fileBrowser.scrollState = new CallbackAdapter(this, 26);
        fileBrowser.activity = this;
        fileBrowser.buildRootList(this);
        EventRegistry.register(this.folderTree);
        loadData();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        ArrayList paths;
        Intent intent = getIntent();
        // Each incoming path gets a trailing "/". Null, empty and root paths are dropped, so the
        // set never holds "/".
        if (intent != null && (paths = intent.getStringArrayListExtra("selectPaths")) != null) {
            Iterator it = paths.iterator();
            while (it.hasNext()) {
                String path = withTrailingSlash((String) it.next());
                if (path != null && !"/".equals(path)) {
                    selectedPaths.add(path);
                }
            }
        }
        // The set is filled before the superclass runs, so it is ready before the views are built.
        super.handleIntent(savedInstanceState);
        return false;
    }

    @Override
    public final void loadData() {
        com.bumptech.glide.AppFunctions.runOnBackground(new DelegatingTask(this, 22));
    }

    @Override
    public final void onFolderSelected(FileEntry node, boolean keepScrollPosition) {
        // A node without a parent is the top-level list, so the generic title comes back and the
        // subtitle is cleared.
        if (node.parent == null) {
            this.toolbar.setTitle(R.string.scan_specified_folder);
            this.toolbar.setSubtitle((CharSequence) null);
        } else {
            this.toolbar.setTitle(node.name);
            this.toolbar.setSubtitle(node.path);
        }
        // The cache is dropped so that child listings reflect the tree as it is now.
        this.childrenCache.clear();
        List<FileEntry> children = node.children;
        if (children != null) {
            for (FileEntry child : children) {
                String path = withTrailingSlash(child.path);
                // A child fully covered only through its descendants is collapsed into one entry,
                // and its deeper entries are removed. A null path gets state 1, so it never
                // reaches the add.
                if (getSelectionState(path, new HashSet()) == 3 && path != null && !"/".equals(path)) {
                    this.selectedPaths.add(path);
                    removeChildPaths(path);
                }
            }
        }
        // After the children are collapsed, the selection is pushed upward so each ancestor's
        // entry matches its children.
        refreshAncestors(node);
        VideoListAdapter adapter = this.adapter;
        adapter.data = node.children;
        adapter.notifyDataSetChanged();
        // Restores the scroll position and offset saved on the folder now shown.
        if (keepScrollPosition) {
            FileBrowser folderTree = this.folderTree;
            LinearLayoutManager layoutManager = this.layoutManager;
            FileEntry currentRoot = folderTree.currentRoot;
            layoutManager.scrollToPositionWithOffset(currentRoot.scrollPosition, currentRoot.scrollOffset);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back moves up one folder level and restores that folder's scroll position. Only at the
        // top level does it fall through to the default back behavior.
        FileEntry parent = this.folderTree.currentRoot.parent;
        if (parent != null) {
            this.folderTree.loadFolder(parent, true);
            FileBrowser folderTree = this.folderTree;
            LinearLayoutManager layoutManager = this.layoutManager;
            FileEntry currentRoot2 = folderTree.currentRoot;
            layoutManager.scrollToPositionWithOffset(currentRoot2.scrollPosition, currentRoot2.scrollOffset);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        FileBrowser fileBrowser = this.folderTree;
        // The null check covers an activity destroyed before initView created the browser.
        if (fileBrowser != null) {
            EventRegistry.unregister(fileBrowser);
        }
        super.onDestroy();
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        super.onThemeChanged(style);
        DataHelper.getInstance().dispatchTagHandler(this.recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(AppFunctions.getHighlightColor(style.isLightStatusBar()));
        }
        VideoListAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public final void removeChildPaths(String path) {
        // Removes every entry strictly below path and keeps path itself. For example, "/a" becomes
        // "/a/", which removes "/a/b/" and keeps "/a/".
        String withSlash = withTrailingSlash(path);
        if (withSlash != null) {
            Iterator it = this.selectedPaths.iterator();
            while (it.hasNext()) {
                String selected = (String) it.next();
                if (selected.length() > withSlash.length() && selected.startsWith(withSlash)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Replaces coverage of basePath with its child folders minus selectedPath. Children off the
     * route to selectedPath are added, the child that is a prefix of selectedPath is recursed
     * into, and selectedPath itself is skipped. Example: base "/a/", selected "/a/b/c/", children
     * "/a/b/" and "/a/d/" adds "/a/d/" and then the children of "/a/b/" other than "/a/b/c/". The
     * basePath entry itself is not touched.
     */
    public final void addSubPaths(String basePath, String selectedPath) {
        List<String> children = listChildren(basePath);
        for (String child : children) {
            if (child.equals(basePath)) continue;
            if (selectedPath.equals(child) || selectedPath.startsWith(child)) {
                if (!selectedPath.equals(child)) {
                    addSubPaths(child, selectedPath);
                }
            } else {
                this.selectedPaths.add(child);
            }
        }
    }

    /**
     * Returns child folder paths ending in "/", from the cache when present. Otherwise it takes
     * them from the matching node in the browser's tree, skipping StorageFileEntry children, or,
     * when no folder node matches, from the non-hidden subdirectories on disk.
     */
    public final List listChildren(String path) {
        String withSlash = withTrailingSlash(path);
        if (withSlash == null) return new ArrayList();
        HashMap cache = this.childrenCache;
        List cached = (List) cache.get(withSlash);
        if (cached != null) return cached;
        ArrayList result = new ArrayList();
        FileBrowser folderTree = this.folderTree;
        FileEntry node = null;
        if (folderTree != null) {
            FileEntry currentRoot = folderTree.currentRoot;
            if (currentRoot != null) {
                // Climbs to the tree's topmost node so the search covers the whole tree, not just
                // the folder being shown.
                while (true) {
                    FileEntry parent = currentRoot.parent;
                    if (parent == null) {
                        break;
                    }
                    currentRoot = parent;
                }
                node = findNode(currentRoot, withSlash);
            }
        }
        if (node != null && node.isFolder) {
            List<FileEntry> children = node.children;
            if (children != null) {
                for (FileEntry child : children) {
                    if (!(child instanceof StorageFileEntry)) {
                        String childPath = withTrailingSlash(child.path);
                        if (childPath != null) {
                            result.add(childPath);
                        }
                    }
                }
            }
        } else {
            String target = withSlash;
            // Strips the trailing "/" before building the File, but keeps the root "/" whole.
            if (!"/".equals(target) && target.endsWith("/")) {
                target = target.substring(0, target.length() - 1);
            }
            File[] files = new File(target).listFiles();
            // listFiles returns null when the path is not a readable directory, and that gives an
            // empty result.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && !file.isHidden()) {
                        String filePath = withTrailingSlash(file.getAbsolutePath());
                        if (filePath != null) {
                            result.add(filePath);
                        }
                    }
                }
            }
        }
        // Empty results are cached too, so a failed listing stays empty until the cache is
        // cleared.
        cache.put(withSlash, result);
        return result;
    }

    /**
     * Walks from node up to, but not including, the topmost node. At each level, the folder's own
     * path is added, with its deeper entries removed, when every child folder has state 3.
     * Otherwise the path is removed. Example: if "/a/" has children "/a/b/" and "/a/c/", both
     * selected, "/a/" replaces them.
     */
    public final void refreshAncestors(FileEntry node) {
        while (node != null) {
            FileEntry parent = node.parent;
            if (parent == null) return;
            String nodePath = withTrailingSlash(node.path);
            if (nodePath == null || "/".equals(nodePath)) return;
            boolean allAllSelected = true;
            List siblings = listChildren(node.path);
            if (!siblings.isEmpty()) {
                Iterator it = siblings.iterator();
                while (it.hasNext()) {
                    String sibPath = withTrailingSlash((String) it.next());
                    int state = getSelectionState(sibPath, new HashSet());
                    if (state != 3) {
                        allAllSelected = false;
                        break;
                    }
                }
                if (allAllSelected) {
                    this.selectedPaths.add(nodePath);
                    removeChildPaths(nodePath);
                } else {
                    this.selectedPaths.remove(nodePath);
                }
            } else {
                this.selectedPaths.remove(nodePath);
            }
            node = parent;
        }
    }

    /**
     * Returns null for null or empty input and otherwise ensures a trailing "/". For example,
     * "/sdcard" becomes "/sdcard/" and "/sdcard/" stays as it is.
     */
    public static String withTrailingSlash(String path) {
        if (path == null || path.length() == 0) return null;
        if (path.endsWith("/")) return path;
        return path.concat("/");
    }
}
