/*
 * Lists music sets for multi-selection in list or grid form, sharing selectedSets with its holders
 * and with the activity. Binding hands each row to DataHelper with this adapter as handler, and
 * apply replaces the tagged check views with theme-tinted three-state drawables. The gridLayout
 * flag chooses both the view type and the row layout. getSpanSize sizes grid cells from the screen
 * width and span count.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import androidx.core.graphics.drawable.DrawableCompat;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * 歌曲集选择适配器
 */
public final class MusicSetEditAdapter extends SectionIndexAdapter implements ViewActionListener {

    public final LayoutInflater inflater;

    /**
     * activity
     */
    public final ActivityMusicSetEdit activity;

    public final MusicRecyclerView recyclerView3;

    /**
     * 歌曲集列表
     */
    public final ArrayList sets;

    /**
     * 已选歌曲集列表
     */
    public final List selectedSets;

    /**
     * 网格布局
     */
    public boolean gridLayout;

    /**
     * 间距区分
     */
    public boolean spacious;

    public MusicSetEditAdapter(
            ActivityMusicSetEdit activity,
            MusicRecyclerView recyclerView,
            ArrayList arrayList,
            ArrayList selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView3 = recyclerView;
        this.sets = arrayList;
        this.selectedSets = selectedSets;

    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        if ("selectBox2".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable loadDrawable = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_multi_select_unselected_bg);
                // The unselected state layers a translucent black background under a dimmed icon,
                // while the selected state uses the theme color. The same build is repeated for
                // circleBox.
                DrawableCompat.setTint(loadDrawable, 0x33000000);
                Drawable loadDrawable2 = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_multi_select_unselected);
                DrawableCompat.setTint(loadDrawable2, com.bumptech.glide.AppFunctions.getDimColor(style.isFlagA()));
                Drawable loadDrawable3 = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_multi_select_selected);
                DrawableCompat.setTint(loadDrawable3, style.getColorValue());
                ((ImageView) view).setImageDrawable(AppUtils.createThreeStateDrawable(new LayerDrawable(new Drawable[]{loadDrawable, loadDrawable2}), loadDrawable3, null));
                return true;
            }
        } else if ("circleBox".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable loadDrawable4 = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_single_unchecked_bg);
                DrawableCompat.setTint(loadDrawable4, 0x33000000);
                Drawable loadDrawable5 = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_single_unchecked);
                DrawableCompat.setTint(loadDrawable5, com.bumptech.glide.AppFunctions.getDimColor(style.isFlagA()));
                Drawable loadDrawable6 = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_single_circle_checked);
                DrawableCompat.setTint(loadDrawable6, style.getColorValue());
                ((ImageView) view).setImageDrawable(AppUtils.createThreeStateDrawable(new LayerDrawable(new Drawable[]{loadDrawable4, loadDrawable5}), loadDrawable6, null));
            }
        } else {
            // Only the two known tags are reported as handled. Either tag returns true even when
            // the view is not an ImageView and nothing was changed.
            return false;
        }
        return true;
    }

    @Override
    public final int getSpanSize(int i) {
        // Only i == 2, the grid view type value, gets a computed size, and only when the layout
        // manager is a GridLayoutManager. Anything else returns the row height dimension.
        if (i != 2) {
            return AppUtils.getDimensionOffset(activity, R.dimen.item_recycler_height);
        }
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView3.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return AppUtils.getDimensionOffset(activity, R.dimen.item_recycler_height);
        }
        int verticalPadding = 2 * AppUtils.dpToPx(activity, spacious ? 8.0f : 2.0f);
        int horizontalPadding = 2 * AppUtils.dpToPx(activity, spacious ? 16.0f : 2.0f);
        int screenWidth = AppUtils.getScreenWidth(activity);
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        // Cell width is the screen width minus outer and gap padding, split by span count, plus
        // vertical padding and banner height. For example, with 3 spans, a 1080 px screen and 6 px
        // per 2 dp, padding is 12 px each way and the result is 12 + (1080 - 12 - 24) / 3 + banner
        // = 360 + banner.
        return verticalPadding + (((screenWidth - horizontalPadding) - ((spanCount - 1) * horizontalPadding)) / spanCount) + activity.getResources().getDimensionPixelOffset(R.dimen.music_grid_banner_height);
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(sets);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so an id does not follow a set moved to another position.
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // 1 selects the list row layout and 2 the grid layout in onCreateViewHolder.
        return ((!gridLayout) ? 1 : 2);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MusicSetEditHolder musicSetEditHolder = (MusicSetEditHolder) viewHolder;
        // Hands the row to DataHelper together with this adapter as handler, on every bind.
        DataHelper.getInstance().traverseWithHandler(musicSetEditHolder.itemView, this);
        MusicSet set = (MusicSet) sets.get(i);
        musicSetEditHolder.musicSet = set;
        // Sets with id -6 use a folder icon, a distinct one when isOutsideStorage holds for the
        // name. Other ids get the default cover chosen by id and layout.
        int defaultCoverIcon = set.id == -6 ? (AppUtils.isOutsideStorage(set.name) ? R.drawable.vector_default_folder_extra : R.drawable.vector_default_folder) : com.bumptech.glide.AppFunctions.getDefaultCoverIcon(set.id, musicSetEditHolder.owner.gridLayout);
        com.bumptech.glide.StaticHelpers.loadCover(musicSetEditHolder.albumImage, AppHelper.getAlbumArtUri(set), defaultCoverIcon);
        TextView textView = musicSetEditHolder.countView;
        if (textView != null) {
            AppUtils.setVisibleOrGone(textView, true);
        }
        // For id -6 the name is treated as a path: the title is its last segment and the subtitle
        // the full path. For example, a name of /music/rock shows rock over /music/rock, with the
        // track count also shown.
        if (musicSetEditHolder.musicSet.id == -6) {
            musicSetEditHolder.titleView.setText(new File(musicSetEditHolder.musicSet.name).getName());
            musicSetEditHolder.artistView.setText(musicSetEditHolder.musicSet.name);
            if (musicSetEditHolder.countView != null) {
                musicSetEditHolder.countView.setText(app.util2.AppUtils.formatTrackCount(musicSetEditHolder.musicSet.musicCount));
                musicSetEditHolder.countView.setVisibility(View.VISIBLE);
            }
        } else {
            musicSetEditHolder.titleView.setText(musicSetEditHolder.musicSet.name);
            musicSetEditHolder.artistView.setText(app.util2.AppUtils.formatSetSubtitle(musicSetEditHolder.musicSet));
        }
        if (set.id == -5) {
            // Id -5 subtitles are shortened in the middle and others at the end. This is set on
            // each bind since rows are recycled.
            musicSetEditHolder.artistView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            musicSetEditHolder.artistView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The checkbox is drawn from selectedSets membership, which the holder's click updates.
        musicSetEditHolder.checkBox.setSelected(musicSetEditHolder.adapter.selectedSets.contains(musicSetEditHolder.musicSet));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MusicSetEditHolder(this, inflater.inflate((i == 1) ? R.layout.activity_music_set_edit_item : R.layout.activity_music_set_edit_grid, viewGroup, false));
    }

}
