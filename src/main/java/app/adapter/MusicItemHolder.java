/*
 * Row holder for one track in MusicSelectAdapter; its listener field is cast here to that adapter
 * and its item to Music. bindItem draws the cover, title and artist with the adapter's
 * filterKeyword highlighted, then uses the adapter's sort key to choose what the extra text view
 * shows. updateState draws the check mark from the adapter's addedMusics and selectedMusics sets.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.task.EmptyStateBinder;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public final class MusicItemHolder extends BaseItemViewHolder {

    public final ImageView imageView;
    public final ImageView menuView;
    public final TextView titleView;
    public final TextView artistView;
    public final TextView durationView;
    public final TextView sizeView;

    public MusicItemHolder(MusicSelectAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.imageView = itemView.findViewById(R.id.music_item_image);
        this.menuView = itemView.findViewById(R.id.music_item_menu);
        // The check mark is made not clickable, so it does not take taps itself.
        this.menuView.setClickable(false);
        this.titleView = itemView.findViewById(R.id.music_item_title);
        this.artistView = itemView.findViewById(R.id.music_item_artist);
        this.durationView = itemView.findViewById(R.id.music_item_duration);
        this.sizeView = itemView.findViewById(R.id.music_item_size);
        app.util2.AppUtils.applyRtlLayout(this.titleView, this.artistView);
        DataHelper.getInstance().traverseWithHandler(itemView, new EmptyStateBinder(1));
    }

    @Override
    public void updateState() {
        MusicSelectAdapter adapter = (MusicSelectAdapter) this.listener;
        Music item = (Music) this.item;
        // Tracks in addedMusics are shown disabled, checked and dimmed to 0.2 alpha, whatever
        // selectedMusics holds.
        boolean isBlocked = adapter.addedMusics.contains(item);
        ImageView menuView = this.menuView;
        if (isBlocked) {
            this.itemView.setEnabled(false);
            menuView.setSelected(true);
            menuView.setAlpha(0.2F);
            return;
        }
        // A recycled holder may have been blocked before, so the enabled state and full alpha are
        // restored every time.
        this.itemView.setEnabled(true);
        menuView.setAlpha(1.0F);
        Music music = (Music) this.item;
        // Otherwise the check mark mirrors membership in selectedMusics.
        menuView.setSelected(adapter.selectedMusics.contains(music));
    }

    @Override
    public void bindItem(Object target) {
        Music item = (Music) target;
        BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
        int defCover = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false);
        com.bumptech.glide.StaticHelpers.loadMusicCover(this.imageView, item, defCover);
        MusicSelectAdapter adapter = (MusicSelectAdapter) this.listener;
        String rawTitle = item.title;
        String query = adapter.filterKeyword;
        // Title and artist are both highlighted in the theme's primary color for the same
        // filterKeyword.
        CharSequence formattedTitle = MusicUtil.highlightText(provider.getColorValue(), rawTitle, query);
        this.titleView.setText(formattedTitle);
        String rawArtist = item.artist;
        String query1 = adapter.filterKeyword;
        CharSequence formattedArtist = MusicUtil.highlightText(provider.getColorValue(), rawArtist, query1);
        this.artistView.setText(formattedArtist);
        // The extra text is sizeView, and layouts without it get only cover, title and artist.
        TextView durationView = this.sizeView;
        if (durationView == null) return;
        String queryType = adapter.sort;
        // Each sort key shows a different value. "size" shows formatCount of albumId, "date" shows
        // fileSize as a date-time, "duration" shows artistId through formatDuration,
        // "date_modified" shows duration as a date-time, and "count" shows flags with a play-count
        // icon; any other key hides the view.
        if ("size".equals(queryType)) {
            durationView.setText(MusicUtil.formatCount(durationView.getContext(), item.albumId));
            durationView.setVisibility(View.VISIBLE);
            // Each branch clears compound drawables, so a recycled row does not keep the
            // play-count icon from an earlier "count" bind.
            durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        String queryType1 = adapter.sort;
        if ("date".equals(queryType1)) {
            long fileSize = item.fileSize;
            durationView.setText(MusicUtil.formatDateTime(fileSize));
            durationView.setVisibility(View.VISIBLE);
            durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        String queryType2 = adapter.sort;
        if ("duration".equals(queryType2)) {
            durationView.setText(MusicUtil.formatDuration(item.artistId, false));
            durationView.setVisibility(View.VISIBLE);
            durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        String queryType3 = adapter.sort;
        if ("date_modified".equals(queryType3)) {
            long duration = item.duration;
            durationView.setText(MusicUtil.formatDateTime(duration));
            durationView.setVisibility(View.VISIBLE);
            durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        String queryType4 = adapter.sort;
        if (!"count".equals(queryType4)) {
            durationView.setVisibility(View.GONE);
            durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        // Only the sort key "count" reaches this point.
        String playString = String.valueOf(item.flags);
        durationView.setText(playString);
        durationView.setVisibility(View.VISIBLE);
        Drawable playIcon = com.bumptech.glide.CommonHelpers.getDrawable(durationView.getContext(), R.drawable.vector_play_count_icon);
        // A 2dp gap separates the icon from the number, and the icon is tinted with the view's
        // current text color.
        durationView.setCompoundDrawablePadding(AppUtils.dpToPx(durationView.getContext(), 2.0F));
        durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(playIcon, null, null, null);
        ColorStateList textColor = ColorStateList.valueOf(durationView.getCurrentTextColor());
        AppHelper.setCompoundDrawableTint(durationView, textColor);
    }
}
