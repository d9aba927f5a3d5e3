/*
 * RecyclerView adapter for the lyric file list that shows a filtered subset of allLyrics.
 * filterLyrics refills the shown list, notifies the view and switches the activity's empty view.
 * It then rebuilds or resets the side index bar from the same result. Binding reads the stored
 * filter, so each title is highlighted with the last keyword applied.
 */
package app.lyric;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.index.RecyclerIndexBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.ui.music.sortlyrics.ListIndexUtil;
import app.player3.MusicUtil;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class LyricListAdapter extends RecyclerView.Adapter {
    /**
     * The full source list, set from outside. While it is null, filtering produces no rows.
     */
    public ArrayList allLyrics;
    public final ActivityLyricList activity;
    public final LayoutInflater inflater;
    public final BaseThemeStyle theme;
    /**
     * The rows actually shown. The final field keeps one instance, and filterLyrics clears and
     * refills it in place.
     */
    public final ArrayList filteredLyrics;
    /**
     * The last keyword passed to filterLyrics, kept so that onBindViewHolder can highlight it. It
     * starts empty.
     */
    public String filter = "";

    public LyricListAdapter(ActivityLyricList activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.filteredLyrics = new ArrayList();
        this.theme = DataHelper.getInstance().getOrCreateProvider();
    }

    public final void filterLyrics(String keyword) {
        this.filter = keyword;
        ArrayList result = this.filteredLyrics;
        // Cleared in place so that the adapter keeps reading the same list object.
        result.clear();
        List lrcFiles = this.allLyrics;
        if (lrcFiles != null) {
            Iterator it = lrcFiles.iterator();
            while (it.hasNext()) {
                LyricFile lrcFile = (LyricFile) it.next();
                String name = lrcFile.name;
                // Only the name is lowercased, so a keyword with capitals never matches. For
                // example, "Love" misses "love song.lrc" while "love" matches it. An empty keyword
                // matches every file that has a name, and files with a null name are always
                // skipped.
                if (name != null && name.toLowerCase().contains(keyword)) {
                    result.add(lrcFile);
                }
            }
        }
        notifyDataSetChanged();
        ActivityLyricList activityLyricList = this.activity;
        // Checked after the notify call so that the empty view follows the new row count.
        if (getItemCount() == 0) {
            activityLyricList.emptyView.showEmptyView();
        } else {
            activityLyricList.emptyView.refreshEmpty();
        }
        MusicIndexController musicIndexController = activityLyricList.indexController;
        musicIndexController.getClass();
        // An empty result resets the index bar without collecting any letters.
        if (AppUtils.sizeOf(result) == 0) {
            ((RecyclerIndexBar) musicIndexController.sourceRef).reset();
            return;
        }
        // Index letters are gathered from the filtered files. If the letter list is empty, the bar
        // is reset rather than bound.
        ArrayList indexList = ListIndexUtil.collectLetters(result, new com.google.android.material.carousel.KindCallback(18));
        if (indexList.isEmpty()) {
            ((RecyclerIndexBar) musicIndexController.sourceRef).reset();
        } else {
            musicIndexController.bindFilteredIndex(indexList);
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.filteredLyrics;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so the same file can get a different id after a refilter
        // moves it.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LyricViewHolder musicViewHolder = (LyricViewHolder) holder;
        DataHelper.getInstance().applyToViews(musicViewHolder.itemView);
        LyricFile lrcFile = (LyricFile) this.filteredLyrics.get(position);
        com.bumptech.glide.StaticHelpers.loadCover(musicViewHolder.albumView, "", R.drawable.vector_default_lrc);
        // The title is shown with the current filter highlighted in the theme's colour value.
        musicViewHolder.titleView.setText(MusicUtil.highlightKeyword(this.theme.getColorValue(), lrcFile.name, this.filter));
        musicViewHolder.artistView.setText(lrcFile.parentPath);
        // Stored so that the holder's click handlers act on the file bound to this row.
        musicViewHolder.lyricFile = lrcFile;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LyricViewHolder(this.activity, this.inflater.inflate(R.layout.activity_lyric_list_item, viewGroup, false));
    }
}
