/*
 * Row holder for the scan folder tree that lets the user open a folder or tick it. Tapping a row
 * that is not a storage entry saves the tree's scroll state and loads that folder. Ticking edits
 * the activity's selectedPaths set, which holds slash-terminated paths, according to mode, then
 * refreshes the ancestor rows and the whole adapter. In mode 3 the entry is removed, and if a
 * selected ancestor covered it, that ancestor is replaced through addSubPaths. Other modes add the
 * entry.
 */
package app.lyric;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ScanSettingActivity;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SelectBox;

import java.util.Set;

import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;

import sound.effect.equalizer.musicplayer.R;

public final class ScanSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnSelectBoxListener {
    public final SelectBox checkBox;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView extraView;
    public final ScanSettingActivity activity;
    /**
     * The entry bound to this row. onSelectChanged does nothing while it is null.
     */
    public FileEntry node;
    /**
     * Defaults to 1; only the value 3 changes what ticking the box does.
     */
    public int mode = 1;

    public ScanSettingViewHolder(ScanSettingActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.checkBox = (SelectBox) itemView.findViewById(R.id.scan_setting_item_checkbox);
        this.icon = (ImageView) itemView.findViewById(R.id.scan_setting_item_image);
        this.titleView = (TextView) itemView.findViewById(R.id.scan_setting_item_title);
        this.extraView = (TextView) itemView.findViewById(R.id.scan_setting_item_extra);
        this.checkBox.setOnSelectChangedListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        this.node.getClass();
        // Storage entries are not opened on tap; only other entries navigate.
        if (!(this.node instanceof StorageFileEntry)) {
            ScanSettingActivity activity = this.activity;
            activity.folderTree.saveScrollState(activity.layoutManager);
            activity.folderTree.loadFolder(this.node, false);
        }
    }

    @Override
    public final void onSelectChanged(SelectBox selectBox, boolean isSelect, boolean isSelf) {
        FileEntry node;
        // Only select events with a bound entry are handled. Deselect events change nothing and
        // trigger no refresh.
        if (isSelect && (node = this.node) != null) {
            int currentMode = this.mode;
            FileEntry parentEntry = node.parent;
            ScanSettingActivity activity = this.activity;
            if (currentMode == 3) {
                // The activity's children cache is cleared before any selection change, in this
                // branch and in the other one.
                activity.childrenCache.clear();
                String dirPath = ScanSettingActivity.withTrailingSlash(node.path);
                Set<String> targets = activity.selectedPaths;
                if (dirPath != null) {
                    // Find the top-most selected ancestor of this entry.
                    String commonAncestor = null;
                    // The walk starts at the parent and stops at an entry that has no parent,
                    // since such an entry is never checked, or at the path "/". Each later match
                    // overwrites the earlier one, so the highest match wins. For example, for
                    // /a/b/c with /a/ and /a/b/ selected, /a/b/ is seen first and /a/ ends up as
                    // the result.
                    FileEntry item = parentEntry;
                    while (item != null) {
                        FileEntry nextItem = item.parent;
                        if (nextItem == null) {
                            break;
                        }
                        String path = ScanSettingActivity.withTrailingSlash(item.path);
                        if (path == null || "/".equals(path)) {
                            break;
                        }
                        if (targets.contains(path)) {
                            commonAncestor = path;
                        }
                        item = nextItem;
                    }
                    if (commonAncestor != null) {
                        // Drop the selected ancestors up to it and re-add their other children.
                        FileEntry current = parentEntry;
                        // Every path from the parent upward is removed until commonAncestor itself
                        // is removed. In the example above that removes /a/b/ and then /a/. Paths
                        // that were never selected are simply not present.
                        while (current != null) {
                            FileEntry nextReference = current.parent;
                            if (nextReference == null) {
                                break;
                            }
                            String ancestorPath = ScanSettingActivity.withTrailingSlash(current.path);
                            if (ancestorPath == null || "/".equals(ancestorPath)) {
                                break;
                            }
                            targets.remove(ancestorPath);
                            if (ancestorPath.equals(commonAncestor)) {
                                break;
                            }
                            current = nextReference;
                        }
                        // Called after the removals, so nothing it adds is taken out again by the
                        // walk above.
                        activity.addSubPaths(commonAncestor, dirPath);
                    }
                }
                // Runs whether or not an ancestor was found. The entry's own path is removed and
                // removeChildPaths is applied to it.
                String nodePath = ScanSettingActivity.withTrailingSlash(node.path);
                if (nodePath != null) {
                    targets.remove(nodePath);
                    activity.removeChildPaths(nodePath);
                }
                activity.refreshAncestors(parentEntry);
            } else {
                int defaultMode = ScanSettingActivity.DEFAULT_MODE;
                activity.getClass();
                String nodePath = ScanSettingActivity.withTrailingSlash(node.path);
                // The root "/" and entries whose path gives null are never added, and in that case
                // nothing is cleared or refreshed except the adapter.
                if (nodePath != null && !"/".equals(nodePath)) {
                    activity.childrenCache.clear();
                    activity.selectedPaths.add(nodePath);
                    activity.removeChildPaths(nodePath);
                    activity.refreshAncestors(parentEntry);
                }
            }
            // A full refresh is used because the change can alter ancestor and descendant rows,
            // not just this one.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
