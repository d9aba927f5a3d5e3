/*
 * Lists folder rows followed by song rows for the hidden-folders screen, optionally with a count
 * header before each group. The public fields data, the two header flags and the two counts are
 * read on every layout pass, so whoever fills them must keep the counts consistent with
 * data.folders and data.musics. getItemViewType splits positions into four view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder maps the position back to
 * a list index.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.folder.FolderData;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

public final class HiddenFoldersAdapter extends RecyclerView.Adapter {
    public final ActivityHiddenFolders activity;
    public final LayoutInflater inflater;
    public FolderData data;
    public boolean folderHeaderShown, musicHeaderShown;
    /**
     * These are row counts per group, and getItemCount sums them. With both header flags set, each
     * count includes its header row, since the labels show count - 1.
     */
    public int folderCount, musicCount;

    public HiddenFoldersAdapter(ActivityHiddenFolders activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public final int getItemCount() {
        return this.folderCount + this.musicCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the folder header, 1 a folder, 2 the song header and 3 a song. Headers appear
        // only when both flags are true. For example, folderCount 3 and musicCount 2 with both
        // flags set give types 0, 1, 1, 2, 3.
        if (position < this.folderCount) {
            if (position == 0 && this.musicHeaderShown && this.folderHeaderShown) {
                return 0;
            }
            return 1;
        } else if (position == this.folderCount && this.musicHeaderShown && this.folderHeaderShown) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        if (this.folderHeaderShown && this.musicHeaderShown) {
            // This removes the folder header from the index. In the example above, position 2
            // binds folders[1]. Position 4 becomes 3 and binds musics[3 - folderCount], which is
            // musics[0].
            position -= 1;
        }

        if (viewType == 1) {
            MusicSetViewHolder viewHolder = (MusicSetViewHolder) holder;
            MusicSet musicSet = (MusicSet) this.data.folders.get(position);
            viewHolder.musicSet = musicSet;
            // File.getName keeps only the last path segment for the title, so /sdcard/Music gives
            // Music, while the full path goes in the subtitle.
            String name = new File(viewHolder.musicSet.name).getName();
            viewHolder.title.setText(name);
            String folderTitle = viewHolder.musicSet.name;
            viewHolder.artist.setText(folderTitle);

            boolean isOutside = AppUtils.isOutsideStorage(musicSet.name);
            BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
            // Two flags choose among four default drawables: isFlagA picks the _b set, and a
            // folder that isOutsideStorage reports picks the extra icon.
            int iconRes = provider.isFlagA() ?
                    (isOutside ? R.drawable.vector_default_hidden_folder_extra_b : R.drawable.vector_default_hidden_folder_item_b) :
                    (isOutside ? R.drawable.vector_default_hidden_folder_extra : R.drawable.vector_default_hidden_folder_item);
            String path = AppHelper.getAlbumArtUri(musicSet);
            com.bumptech.glide.StaticHelpers.loadCover(viewHolder.album, path, iconRes);
            return;
        }

        if (viewType == 3) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            Music music = (Music) this.data.musics.get(position - this.folderCount);
            musicViewHolder.music = music;
            musicViewHolder.title.setText(music.title);
            musicViewHolder.artist.setText(music.artist);

            BaseThemeStyle dataProvider = DataHelper.getInstance().getOrCreateProvider();
            int iconId = dataProvider.isFlagA() ? R.drawable.vector_default_music : R.drawable.vector_default_hide_music;
            com.bumptech.glide.StaticHelpers.loadCover(musicViewHolder.album, AppHelper.getMusicUri(music), iconId);
        } else if (viewType == 0) {
            MusicCountViewHolder viewHolder = (MusicCountViewHolder) holder;
            // The label shows folderCount - 1, leaving out the header row. For example,
            // folderCount 4 builds the label from "(", 3 and ")".
            String labelCount = com.google.android.gms.internal.ads.SmallHelpers.join("(", this.folderCount - 1, ")");
            viewHolder.musicCountView.setText(labelCount);
        } else if (viewType == 2) {
            MusicCountViewHolder viewHolder = (MusicCountViewHolder) holder;
            String labelCount = com.google.android.gms.internal.ads.SmallHelpers.join("(", this.musicCount - 1, ")");
            viewHolder.musicCountView.setText(labelCount);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflaters = this.inflater;
        if (viewType == 0) {
            holder = new MusicCountViewHolder(inflaters.inflate(R.layout.activity_hidden_folders_set_header, parent, false));
        } else if (viewType == 1) {
            View view = inflaters.inflate(R.layout.activity_hidden_folders_item, parent, false);
            holder = new MusicSetViewHolder(this, view);
        } else if (viewType == 2) {
            holder = new MusicCountViewHolder(inflaters.inflate(R.layout.activity_hidden_folders_music_header, parent, false));
        } else {
            View view = inflaters.inflate(R.layout.activity_hidden_folders_music_item, parent, false);
            holder = new MusicViewHolder(this, view);
        }
        // Every new holder, whatever its type, goes through DataHelper's traverseWithHandler with
        // the activity before it is returned.
        DataHelper.getInstance().traverseWithHandler(holder.itemView, this.activity);
        return holder;
    }
}
