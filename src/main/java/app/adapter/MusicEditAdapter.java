/*
 * Drives the song editing list for one music set. musicList holds all songs, visibleMusic the ones
 * matching the keyword, and selected the chosen songs in insertion order. setMusicList replaces
 * the list, drops selections no longer present, reapplies the stored filter and tells the
 * activity, through SelectionListener, when the selected count changed. Rows show keyword
 * highlighting, selection, a sort-dependent extra field and a highlight color for the playing
 * song. When draggable, rows can be reordered; a move swaps songs in musicList, calls
 * ArticleUtils.resetSortToCustom and posts a delayed task.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.MainHandler;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.list.decor.ItemTouchHelperCallback;
import app.list.decor.OnItemMovedListener;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.task.TaskDispatchRunnable;
import app.text.sort.ArticleUtils;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util3.AppHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.DuplicateMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * 歌曲编辑列表适配器
 */
public final class MusicEditAdapter extends SectionIndexAdapter implements OnItemMovedListener {
    public final boolean draggable;
    public final LayoutInflater inflater;

    /**
     * activity
     */
    public BaseActivity activity;

    /**
     * 歌曲集
     */
    public final MusicSet musicSet;

    /**
     * 列表
     */
    public List musicList;

    /**
     * 已选
     */
    public final LinkedHashSet selected;

    /**
     * 可见
     */
    public final ArrayList visibleMusic;

    /**
     * 过滤
     */
    public String filter;
    /**
     * These colors are read once from the theme provider in the constructor and are final, so rows
     * keep the colors from construction time.
     */
    public final int highlightColor;
    public final int titleColor;
    public final int artistColor;
    public androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;

    public final RecyclerView recyclerView2;

    /**
     * Read once from Preferences for this set. onBindViewHolder uses it to pick the extra field,
     * so it does not follow later sort changes.
     */
    public final String sortMode;

    public MusicEditAdapter(
            RecyclerView recyclerView,
            LayoutInflater layoutInflater,
            MusicSet musicSet,
            boolean draggable) {
        this.recyclerView2 = recyclerView;
        this.inflater = layoutInflater;
        this.musicSet = musicSet;
        this.draggable = draggable;
        selected = new LinkedHashSet<>();
        visibleMusic = new ArrayList<>();
        BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
        highlightColor = provider.getColorValue();
        titleColor = provider.getSizeA();
        artistColor = provider.getSizeAWidth();
        if (draggable) {
            // The helper is created with drag turned off in its callback. It is attached to the
            // list passed in here, which is also the one used for sizing.
            ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback(null);
            itemTouchHelperCallback.dragEnabled = false;
            itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        sortMode = Preferences.getInstance().getMusicSort(musicSet.id, false);
    }

    /**
     * Positions index musicList, not visibleMusic. The two only line up when no filter is set,
     * which is why onBindViewHolder disables the drag handle while filtering.
     */
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        if (!AppUtils.isOutOfBounds(fromPosition, musicList) && !AppUtils.isOutOfBounds(toPosition, musicList)) {
            Collections.swap(musicList, fromPosition, toPosition);
            ArticleUtils.resetSortToCustom(musicSet.id);
            // Each swap posts a task with a 1500 ms delay, under a tag built from this adapter's
            // hashCode.
            MainHandler.postDelayedTag("updateMusicSort" + hashCode(), new TaskDispatchRunnable(this, 13), 1500L);
        }
    }

    @Override
    public final int getSpanSize(int i) {
        // Returns the row height dimension for every position; i is not used.
        return AppUtils.getDimensionOffset(recyclerView2.getContext(), R.dimen.item_recycler_height);
    }

    /**
     * 根据关键字过滤歌曲列表
     */
    public final void filter(String str) {
        // Rebuilds visibleMusic from scratch. A null musicList leaves it empty, and a null or
        // empty keyword copies the whole list. The argument is not stored in filter; highlighting
        // and selectAll read that field instead.
        visibleMusic.clear();
        if (musicList != null) {
            if (TextUtils.isEmpty(str)) {
                visibleMusic.addAll(musicList);
                return;
            }
            for (Music music : (List<Music>) musicList) {
                // Titles and artists are lowercased but str is not, so callers pass a lowercase
                // keyword. A song matches when either field contains it; for example, ab matches
                // the title Cab Ride.
                if ((music.title != null && music.title.toLowerCase().contains(str)) || (music.artist != null && music.artist.toLowerCase().contains(str))) {
                    visibleMusic.add(music);
                }
            }
        }
    }

    /**
     * 可见歌曲是否已全部选中
     */
    public final boolean isAllSelected() {
        // An empty visible list counts as not all selected, so the select-all state stays off when
        // nothing is shown.
        if (!visibleMusic.isEmpty()) {
            Iterator it = visibleMusic.iterator();
            while (it.hasNext()) {
                if (!selected.contains((Music) it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 全选或取消全选可见歌曲
     */
    public final void selectAll(boolean select) {
        if (!visibleMusic.isEmpty()) {
            if (select) {
                selected.addAll(visibleMusic);
            } else if (TextUtils.isEmpty(filter)) {
                selected.clear();
            } else {
                selected.removeAll(new HashSet<>(visibleMusic));
            }
            notifyDataSetChanged();
            // activity must implement SelectionListener, or this cast throws. No callback fires
            // when visibleMusic is empty.
            if (activity != null) {
                ((SelectionListener) activity).onSelectedCountChanged(selected.size());
            }
        }
    }

    /**
     * 设置歌曲列表
     */
    public final void setMusicList(List list) {
        musicList = list;
        int removedCount = 0;
        // Prunes selections missing from the new list, so list must be non-null whenever anything
        // is selected. For example, selected {A, B} with a new list [B, C] removes A, and the
        // activity is told the count is now 1.
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            if (!musicList.contains((Music) it.next())) {
                it.remove();
                removedCount++;
            }
        }
        // Reapplies the stored filter field, not a new keyword.
        filter(filter);
        notifyDataSetChanged();
        if (removedCount > 0 && activity != null) {
            ((SelectionListener) activity).onSelectedCountChanged(selected.size());
        }
    }

    @Override
    public final int getItemCount() {
        return visibleMusic.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Positions index visibleMusic, so with a filter they differ from musicList positions.
        Music music = (Music) visibleMusic.get(i);
        DraggableMusicViewHolder draggableMusicViewHolder = (DraggableMusicViewHolder) viewHolder;
        boolean contains = selected.contains(music);
        draggableMusicViewHolder.music = music;
        ImageView albumImage = draggableMusicViewHolder.albumImage;
        com.bumptech.glide.StaticHelpers.loadMusicCover(albumImage, music, com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false));
        String title = music.title;
        draggableMusicViewHolder.titleText.setText(MusicUtil.highlightText(draggableMusicViewHolder.adapter.highlightColor, title, draggableMusicViewHolder.adapter.filter));
        String artist = music.artist;
        draggableMusicViewHolder.artistText.setText(MusicUtil.highlightText(draggableMusicViewHolder.adapter.highlightColor, artist, draggableMusicViewHolder.adapter.filter));
        if (draggableMusicViewHolder.adapter.draggable) {
            boolean isEmpty = TextUtils.isEmpty(draggableMusicViewHolder.adapter.filter);
            // The drag handle is disabled while a filter is set, because moves use musicList
            // positions.
            draggableMusicViewHolder.dragHandle.setEnabled(isEmpty);
        }
        draggableMusicViewHolder.menuIcon.setSelected(contains);
        // Alpha is reset on every bind so a recycled row does not keep a changed alpha.
        draggableMusicViewHolder.itemView.setAlpha(1.0f);
        TextView extraText = draggableMusicViewHolder.sizeText;
        String sortMode = draggableMusicViewHolder.adapter.sortMode;
        if (extraText != null) {
            // 根据排序方式显示对应的附加信息
            if ("size".equals(sortMode)) {
                extraText.setText(MusicUtil.formatFileSize(extraText.getContext(), music.albumId));
                extraText.setVisibility(View.VISIBLE);
                extraText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("date".equals(sortMode)) {
                extraText.setText(MusicUtil.formatDate(music.fileSize));
                extraText.setVisibility(View.VISIBLE);
                extraText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("date_modified".equals(sortMode)) {
                extraText.setText(MusicUtil.formatDate(music.duration));
                extraText.setVisibility(View.VISIBLE);
                extraText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("count".equals(sortMode)) {
                extraText.setText(String.valueOf(music.playCount));
                extraText.setVisibility(View.VISIBLE);
                Drawable drawable = com.bumptech.glide.CommonHelpers.getDrawable(extraText.getContext(), R.drawable.vector_play_count_icon);
                extraText.setCompoundDrawablePadding(AppUtils.dpToPx(extraText.getContext(), 2.0f));
                extraText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else {
                // Any other sort mode hides the extra text. Every branch resets the compound
                // drawables so a recycled row does not keep the play-count icon.
                extraText.setVisibility(View.GONE);
                extraText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        boolean isDuplicate = draggableMusicViewHolder.music instanceof DuplicateMusic;
        boolean playing = false;
        // A DuplicateMusic row is matched by adapter position against the player's queue position.
        // Any other row is matched by equality with the current song.
        if (isDuplicate) {
            if (draggableMusicViewHolder.getAdapterPosition() == PlayerManager.getInstance().getQueuePosition()) {
                playing = true;
            }
        } else if (draggableMusicViewHolder.music.equals(PlayerManager.getInstance().getCurrentMusic())) {
            playing = true;
        }
        if (playing) {
            draggableMusicViewHolder.titleText.setTextColor(draggableMusicViewHolder.adapter.highlightColor);
            draggableMusicViewHolder.artistText.setTextColor(draggableMusicViewHolder.adapter.highlightColor);
            if (extraText != null) {
                extraText.setTextColor(draggableMusicViewHolder.adapter.highlightColor);
                if ("count".equals(sortMode)) {
                    // The play-count icon is tinted with the text color just set, so it matches
                    // the row's highlight or normal color.
                    AppHelper.setCompoundDrawableTint(extraText, ColorStateList.valueOf(extraText.getCurrentTextColor()));
                }
            }
            // Returning here skips the normal title, artist and extra colors below.
            return;
        }
        draggableMusicViewHolder.titleText.setTextColor(draggableMusicViewHolder.adapter.titleColor);
        draggableMusicViewHolder.artistText.setTextColor(draggableMusicViewHolder.adapter.artistColor);
        if (extraText != null) {
            extraText.setTextColor(draggableMusicViewHolder.adapter.artistColor);
            if ("count".equals(sortMode)) {
                AppHelper.setCompoundDrawableTint(extraText, ColorStateList.valueOf(extraText.getCurrentTextColor()));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A single row layout is used for every view type.
        return new DraggableMusicViewHolder(this, inflater.inflate(R.layout.activity_music_edit_list_item, viewGroup, false));
    }
}
