/*
 * Header row for a video list that shows how many videos the list holds, a total derived from that
 * list, and an all-select toggle. bind fills both texts from the list it is given and then decides
 * whether the toggle shows, based on the host activity's type, the media set id and the adapter's
 * selector mode. Tapping the toggle replaces the adapter's selected items with either nothing or
 * every item from copyItems, then refreshes the title through VideoListAdapter2.updateTitle.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.media.helper.AppUtils;
import app.player3.MusicUtil;

import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoMainActivity;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewActionListener {
    public final VideoListFragment adapter;
    public final TextView countText;
    public final TextView sizeText;
    public final ImageView selectorView;

    public FolderViewHolder(VideoListFragment videoListFragment, View view) {
        super(view);
        adapter = videoListFragment;
        countText = view.findViewById(R.id.tv_video_count);
        sizeText = view.findViewById(R.id.tv_videos_size);
        selectorView = view.findViewById(R.id.image_video_selector);
        selectorView.setOnClickListener(this);
    }

    /**
     * Returns false on every call and does not touch the style, data or view it receives.
     */
    @Override
    public final boolean apply(BaseThemeStyle style, Object data, View view) {
        return false;
    }

    public final void bind(ArrayList arrayList) {
        // A list of exactly one item gets the singular string with no number. Any other size, zero
        // included, is formatted into the plural string; for example, 3 items fills in "3".
        if (arrayList.size() == 1) {
            countText.setText(R.string.video_list_video_count);
        } else {
            countText.setText(adapter.getString(R.string.video_list_videos_count, arrayList.size() + ""));
        }
        // The text shown is the value from AppUtils.getTotalDuration over the whole list, passed
        // through MusicUtil.formatSize.
        sizeText.setText(MusicUtil.formatSize(adapter.activity, AppUtils.getTotalDuration(arrayList)));
        // INVISIBLE hides the toggle but keeps its space. This happens inside FolderVideoActivity,
        // or inside VideoMainActivity when the media set id is -1. Outside these cases the
        // visibility is only updated while isSelectorMode is true.
        if ((adapter.activity instanceof FolderVideoActivity) || ((adapter.activity instanceof VideoMainActivity) && adapter.mediaSet.id == -1)) {
            selectorView.setVisibility(View.INVISIBLE);
        } else if (adapter.isSelectorMode()) {
            ImageView imageView = selectorView;
            imageView.setVisibility(adapter.adapter.selectorMode ? 0 : 4);
            // Checked only when the selection count equals the full item count, for example 5 of
            // 5. An empty list with nothing selected also matches, since 0 equals 0.
            selectorView.setSelected(adapter.adapter.selectedItems.size() == adapter.adapter.copyItems().size());
        }
        // The activity is cast to ViewActionListener here, so a host activity that does not
        // implement it makes this throw ClassCastException.
        DataHelper.getInstance().traverseWithHandler(itemView, (ViewActionListener) adapter.activity);
    }

    @Override
    public final void onClick(View view) {
        // The selection is cleared before the branch, so a tap always leaves either no items or
        // all items selected, never a partial set.
        adapter.adapter.selectedItems.clear();
        if (selectorView.isSelected()) {
            selectorView.setSelected(false);
        } else {
            selectorView.setSelected(true);
            adapter.adapter.selectedItems.addAll(adapter.adapter.copyItems());
        }
        VideoListAdapter2.updateTitle(adapter.adapter);
    }
}
