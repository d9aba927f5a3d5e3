/*
 * Row holder for a subfolder in the folder browser. It shows a summary of the folder's contents in
 * the artist line and sends row taps, with the bound FolderNode, to the directory activity.
 * updateCountText reads the node's loaded flag while holding the node's lock, but counts its
 * children after releasing it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.FileNode;
import app.browse.FolderNode;
import app.data.DataBinder;
import app.event.progress.DataHelper;

import com.prisario.music.activity.ActivityMusicDirectory;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class FolderViewHolder extends RecyclerView.ViewHolder
  implements View.OnClickListener {
    public final MixedListAdapter2 adapter;
    public final ImageView albumImage;
    public final TextView titleText;
    public final TextView artistText;
    public FolderNode folder;

    public FolderViewHolder(MixedListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
        titleText = (TextView) itemView.findViewById(R.id.music_item_title);
        artistText = (TextView) itemView.findViewById(R.id.music_item_artist);
        itemView.setOnClickListener(this);
        DataHelper.getInstance().applyToViews(itemView);
    }

    /**
     * Until the folder is loaded, the line is empty. Once it is loaded, the line shows a song
     * count whenever any direct child is not a folder, and a folder count otherwise. Example:
     * children of two folders and no files give songCount 0, so the folder branch runs with
     * folderCount 2.
     */
    public final void updateCountText() {
        FolderNode folder = this.folder;
        boolean loaded;
        synchronized (folder) {
            loaded = folder.loaded;
        }
        if (loaded) {
            FolderNode current = this.folder;
            int songCount = 0;
            int folderCount = 0;
            if (current.children != null) {
                for (FileNode fileNode : (List<FileNode>) current.children) {
                    if (!fileNode.isFolder()) {
                        songCount++;
                    }
                }
            }
            String text;
            // Songs are counted first; folders only when there are no songs
            if (songCount > 0) {
                text = app.util2.AppUtils.formatSongCount(songCount);
            } else {
                if (current.children != null) {
                    for (FileNode fileNode : (List<FileNode>) current.children) {
                        if (fileNode.isFolder()) {
                            folderCount++;
                        }
                    }
                }
                DataBinder strings = app.util2.AppUtils.extras;
                // For right-to-left text the number goes after the plural word. Otherwise it goes
                // before it.
                text = strings.isRtl() ? strings.getPluralString(R.plurals.plurals_folder_item, folderCount) + " " + folderCount
                        : folderCount + " " + strings.getPluralString(R.plurals.plurals_folder_item, folderCount);
            }
            artistText.setText(text);
            return;
        }
        // Recycled holders would keep the previous folder's text without this reset.
        artistText.setText("");
    }

    @Override
    public final void onClick(View view) {
        // selection must be an ActivityMusicDirectory or null. A null selection ignores the tap.
        ActivityMusicDirectory activityMusicDirectory = (ActivityMusicDirectory) this.adapter.selection;
        if (activityMusicDirectory != null) {
            activityMusicDirectory.onFolderItemClick(this.folder, view);
        }
    }
}
