package app.lyric;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.ActivityLrcBrowser;

import app.media.browse.FileBrowser;
import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;

import sound.effect.equalizer.musicplayer.R;

/**
 * A row of the lyric file browser: a folder opens (the list position is kept for coming back), a
 * lyric file becomes the song's lyric and the browser closes, as a pick in the lyric list does.
 */
public final class LrcItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ActivityLrcBrowser activity;
    public final ImageView iconView;
    public final TextView titleView;
    public FileEntry entry;

    public LrcItemHolder(ActivityLrcBrowser activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.iconView = itemView.findViewById(R.id.item_image);
        this.titleView = itemView.findViewById(R.id.item_title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // File entries (StorageFileEntry, shown with the lyric icon) are lyric files; any other
        // entry is a folder.
        if (entry instanceof StorageFileEntry) {
            AndroidUtil.end(activity);
            com.bumptech.glide.AppFunctions.renameMusic(activity.music, entry.path);
        } else {
            FileBrowser browser = activity.searchPresenter;
            browser.saveScrollState(activity.layoutManager);
            browser.loadFolder(entry, false);
        }
    }
}
