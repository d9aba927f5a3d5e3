/*
 * Sectioned list adapter for duplicate-track groups. Each entry in groups is a MusicItem whose
 * music fills a header row and whose selectedList supplies child rows, shown only while the item's
 * selected flag is set. DuplicatedGroupHolder flips that flag to expand or collapse a group,
 * DuplicatedChildHolder toggles tracks in the TaskViewModel's selection set, and the bind methods
 * read that set to draw each child's check mark. A partial bind with the "updateState" payload
 * redraws only the check mark.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.playlist.MusicItem;
import app.musiclist.SectionAdapter;
import app.task.TaskViewModel;
import app.util.AppUtils;
import app.util.TimeUtil;
import app.util3.AppHelper;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public final class DuplicatedFinderAdapter extends SectionAdapter {

    /**
     * Raw list of MusicItem groups, one per section, and each access here casts its entries to
     * MusicItem.
     */
    public ArrayList groups;
    public final TaskViewModel selection;
    public final LayoutInflater inflater;

    public DuplicatedFinderAdapter(LayoutInflater layoutInflater, TaskViewModel vm) {
        this.inflater = layoutInflater;
        this.selection = vm;
    }

    @Override
    public int getSectionCount() {
        return AppUtils.sizeOf(groups);
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        MusicItem item = (MusicItem) groups.get(sectionIndex);
        // A collapsed group reports no children, so only its header row is laid out.
        if (!item.selected) return 0;
        ArrayList childList = item.selectedList;
        return childList == null ? 0 : childList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new DuplicatedGroupHolder(this, inflater.inflate(R.layout.activity_duplicated_finder_group_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new DuplicatedChildHolder(this, inflater.inflate(R.layout.activity_duplicated_finder_child_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, List payloads) {
        MusicItem item = (MusicItem) groups.get(sectionIndex);
        DuplicatedGroupHolder groupHolder = (DuplicatedGroupHolder) holder;
        groupHolder.item = item;
        Music music = item.music;
        groupHolder.titleView.setText(music.title);
        TextView artistView = groupHolder.artistView;
        Context ctx = artistView.getContext();
        // The header subtitle is MusicUtil.formatCount of the group track's albumId field,
        // followed by a space and the artist.
        artistView.setText(MusicUtil.formatCount(ctx, music.albumId));
        String artist = music.artist;
        artistView.append(" " + artist);
        // The default cover comes from getDefaultCoverIcon(-1, false), unlike the 2 used by PlaylistEditAdapter.
        int defCover = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false);
        String coverUri = AppHelper.getMusicUri(music);
        com.bumptech.glide.StaticHelpers.loadCover(groupHolder.albumView, coverUri, defCover);
        // DataHelper's applyToViews runs on the whole row after each header bind.
        DataHelper.getInstance().applyToViews(groupHolder.itemView);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int relativeIndex, List payloads) {
        MusicItem groupItem = (MusicItem) groups.get(sectionIndex);
        DuplicatedChildHolder childHolder = (DuplicatedChildHolder) holder;
        Music music = (Music) groupItem.selectedList.get(relativeIndex);
        childHolder.music = music;
        // Each child row shows the parent of the track's folderPath as its title and its fileSize
        // field, formatted as a date, as its subtitle.
        String titleValue = AppUtils.getParentPath(music.folderPath);
        childHolder.titleView.setText(titleValue);
        long dateValue = music.fileSize;
        String artistValue = TimeUtil.formatDate(dateValue, null);
        childHolder.artistView.setText(artistValue);
        // Numbering starts at 1 within the group, so relativeIndex 0 shows "1".
        String numberLabel = String.valueOf(relativeIndex + 1);
        childHolder.numberText.setText(numberLabel);
        TaskViewModel vm = childHolder.adapter.selection;
        Music currentMusic = childHolder.music;
        Set selectedSet = (Set) vm.selection.getValue();

        // Without a published set, every child shows unchecked.
        boolean isChecked = false;
        if (selectedSet != null) {
            isChecked = selectedSet.contains(currentMusic);
        }
        childHolder.menuView.setSelected(isChecked);
        DataHelper.getInstance().applyToViews(childHolder.itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // When the payload list contains "updateState", child rows only recompute their check mark
        // from the selection set, header rows are left as they are, and any other payloads in the
        // same list are ignored. All other binds go to SectionAdapter's full bind.
        if (payloads.contains("updateState")) {
            if (holder instanceof DuplicatedChildHolder) {
                DuplicatedChildHolder childHolder = (DuplicatedChildHolder) holder;
                TaskViewModel vm = childHolder.adapter.selection;
                Music currentMusic = childHolder.music;
                Set selectedSet = (Set) vm.selection.getValue();

                boolean isChecked = false;
                if (selectedSet != null) {
                    isChecked = selectedSet.contains(currentMusic);
                }
                childHolder.menuView.setSelected(isChecked);
                return;
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
