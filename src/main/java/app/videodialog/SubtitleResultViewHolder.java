/*
 * Row holder for one subtitle search result in SubtitleSearchResultDialog. Tapping a row makes its
 * SubtitleInfo the dialog's single selection and asks the adapter to redraw every row with an
 * "updateState" payload, so each row can refresh its selected mark.
 */
package app.videodialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;

import sound.effect.equalizer.musicplayer.R;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

public final class SubtitleResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SubtitleInfo subtitleInfo;
    public final TextView nameView;
    public final ImageView selectView;
    public final SubtitleSearchResultDialog owner;

    public SubtitleResultViewHolder(SubtitleSearchResultDialog owner, View view) {
        super(view);
        this.owner = owner;
        nameView = view.findViewById(R.id.search_result_item_name);
        selectView = view.findViewById(R.id.search_result_item_select);
        view.setOnClickListener(this);
        // Colors come from the current theme provider when the holder is created, so rows already
        // built keep the colors they were given.
        BaseThemeStyle baseThemeStyle = DataHelper.getInstance().getOrCreateProvider();
        nameView.setTextColor(baseThemeStyle.getSizeCHeight());
        // The check mark uses a dim color when not checked and the theme color when checked. The
        // dim color depends on the theme's flag.
        ImageViewCompat.setImageTintList(selectView, AppUtils.createCheckedColorStates(com.bumptech.glide.AppFunctions.getDimColor(baseThemeStyle.isFlagC()), baseThemeStyle.getColorValue()));
    }

    @Override
    public void onClick(View v) {
        SubtitleSearchResultDialog dialog = owner;
        // A tap on the row that is already selected does nothing, which avoids a full redraw.
        if (!AppUtils.objectEquals(dialog.selectedSubtitle, subtitleInfo)) {
            dialog.selectedSubtitle = subtitleInfo;
            // Every row is notified, not just the old and new selection, because the holder does
            // not track which row was selected before.
            dialog.adapter.notifyItemRangeChanged(0, dialog.adapter.getItemCount(), "updateState");
        }
    }
}
