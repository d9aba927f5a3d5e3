/*
 * Holds one row of the video folder list. The constructor finds the row's views and registers the
 * holder as the click listener of both the whole row and the more button. Clicks act on
 * selectedSet, which the binding code must assign before a click arrives. The more button opens an
 * item menu for that set, and a click anywhere else on the row opens FolderVideoActivity with the
 * set as the "videoSet" extra. The theme callback changes nothing and returns false.
 */
package app.video.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.menu.ItemMenuPopup;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;

import com.bumptech.glide.AppFunctions;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.FolderVideoActivity;

import sound.effect.equalizer.musicplayer.R;

public final class VideoFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewActionListener {

    public final ImageView imageView;
    public final VideoFolderFragment adapter;
    public final TextView nameView;
    public final TextView countView;
    public final TextView pathView;
    public final TextView recentFlagView;
    public final ImageView moreButton;
    /**
     * Null until the binding code assigns it; onClick passes it on as it is.
     */
    public MediaSet selectedSet;

    public VideoFolderViewHolder(VideoFolderFragment folderFragment, View itemView) {
        super(itemView);
        adapter = folderFragment;
        imageView = itemView.findViewById(R.id.video_folder_item_image);
        nameView = itemView.findViewById(R.id.video_folder_item_name);
        countView = itemView.findViewById(R.id.video_folder_item_count);
        pathView = itemView.findViewById(R.id.video_folder_item_path);
        recentFlagView = itemView.findViewById(R.id.tv_recent_add_flag);
        moreButton = itemView.findViewById(R.id.video_folder_item_more);
        moreButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        // Converts 5 dp to pixels, and the image outline is rounded only when the result is
        // positive.
        int cornerSize = AppUtils.dpToPx(folderFragment.activity, 5.0f);
        if (cornerSize > 0) {
            AppFunctions.setRoundedOutline(imageView, cornerSize);
        }
    }

    @Override
    public boolean apply(BaseThemeStyle themeStyle, Object oldTheme, View refView) {
        return false;
    }

    @Override
    public void onClick(View clicked) {
        // The listener tells clicks apart by identity; the only other view it is registered on is
        // the row itself.
        if (clicked == moreButton) {
            BaseFragment fragment = adapter;
            // The fragment's activity is cast to BaseActivity, so this fails for any other
            // activity type. The data is set before inflateContent and show.
            ItemMenuPopup itemMenuPopup = new ItemMenuPopup((BaseActivity) fragment.activity, false, 3);
            itemMenuPopup.data = selectedSet;
            itemMenuPopup.inflateContent();
            itemMenuPopup.show(clicked);
        } else {
            Activity activity = adapter.activity;
            Intent intent = new Intent(activity, FolderVideoActivity.class);
            // The activity receives the whole MediaSet under the "videoSet" key.
            intent.putExtra("videoSet", selectedSet);
            activity.startActivity(intent);
        }
    }

}
