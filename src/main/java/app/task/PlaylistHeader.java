/*
 * Builds the header of the playlist list, made of four shortcut entries: favourites, recently
 * added, recently played and most played. Each entry gets an icon and a title, and its sizes are
 * set for the current orientation. Tapping an entry opens ActivityPlaylistMusic2 with a matching
 * MusicSet. A TaskDispatchRunnable in mode 0 is queued to run before the header is first drawn.
 * paddingPx is read by ThemeBinder mode 0 when it builds the entries' rounded backgrounds.
 */
package app.task;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

import app.util.AppUtils;

public final class PlaylistHeader implements View.OnClickListener {
    public final View headerView;
    public final View favoriteItem;
    public final View recentAddItem;
    public final View recentPlayItem;
    public final View mostPlayItem;
    public final BaseActivity activity;
    /**
     * Holds 4dp converted to pixels. It is assigned last in the constructor, and ThemeBinder mode
     * 0 passes it as the first argument of createRoundRectRipple.
     */
    public final float paddingPx;
    public final TextView recentAddTitle;
    public final TextView recentPlayTitle;
    public final TextView mostPlayTitle;
    public final TextView favoriteTitle;

    public PlaylistHeader (BaseActivity activity, ViewGroup parent) {
        this.activity = activity;
        // The parent is used for layout params but the view is not attached, so the caller must
        // add headerView itself.
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_playlist_header, parent, false);
        favoriteItem = headerView.findViewById(R.id.playlist_favorite);
        recentAddItem = headerView.findViewById(R.id.playlist_recent_add);
        recentPlayItem = headerView.findViewById(R.id.playlist_recent_play);
        mostPlayItem = headerView.findViewById(R.id.playlist_most_play);
        favoriteItem.setOnClickListener(this);
        recentAddItem.setOnClickListener(this);
        recentPlayItem.setOnClickListener(this);
        mostPlayItem.setOnClickListener(this);
        // All four entries share one item layout, so each is filled by looking up the same
        // music_item_image and music_item_title ids inside that entry.
        ImageView favoriteImage = favoriteItem.findViewById(R.id.music_item_image);
        favoriteTitle = favoriteItem.findViewById(R.id.music_item_title);
        // Only the favourites image has its tag cleared; the other three images keep whatever tag
        // the layout inflates with.
        favoriteImage.setTag(null);
        favoriteImage.setImageResource(R.drawable.vector_favorite_select);
        favoriteTitle.setText(R.string.favorite);

        ImageView recentAddImage = recentAddItem.findViewById(R.id.music_item_image);
        recentAddTitle = recentAddItem.findViewById(R.id.music_item_title);
        recentAddImage.setImageResource(R.drawable.vector_default_recent_add);
        recentAddTitle.setText(R.string.recent_add);

        ImageView recentPlayImage = recentPlayItem.findViewById(R.id.music_item_image);
        recentPlayTitle = recentPlayItem.findViewById(R.id.music_item_title);
        recentPlayImage.setImageResource(R.drawable.vector_default_recent_play);
        recentPlayTitle.setText(R.string.recent_play);

        ImageView mostPlayImage = mostPlayItem.findViewById(R.id.music_item_image);
        mostPlayTitle = mostPlayItem.findViewById(R.id.music_item_title);
        mostPlayImage.setImageResource(R.drawable.vector_default_most_play);
        mostPlayTitle.setText(R.string.most_play);

        // Sized from the current configuration. Because the method takes any items, it can be
        // called again with the same entries after an orientation change.
        applyLayoutSizes(activity.getResources().getConfiguration(),
                favoriteItem, recentAddItem, recentPlayItem, mostPlayItem);
        AppUtils.runBeforeDraw(headerView, new TaskDispatchRunnable(this, 0));
        paddingPx = AppUtils.dpToPx(activity, 4.0F);
    }

    /**
     * Landscape uses larger sizes and adds bottom margins. Portrait gives a 32dp image, 12sp
     * title, 10sp artist and no margins; landscape gives 42dp, 15sp, 13sp and margins of 8dp and
     * 12dp. Null items are skipped. Every other item must contain image, title and artist views,
     * and the title and artist params must be MarginLayoutParams or the casts throw.
     */
    public void applyLayoutSizes(Configuration configuration, View... items) {
        boolean isLand = AppUtils.isLandscapeConfig(configuration);
        int imageSize = AppUtils.dpToPx(activity, isLand ? 42.0F : 32.0F);
        int titleSize = AppUtils.spToPx(activity, isLand ? 15.0F : 12.0F);
        int artistSize = AppUtils.spToPx(activity, isLand ? 13.0F : 10.0F);
        int titleMargin = AppUtils.dpToPx(activity, isLand ? 8.0F : 0.0F);
        int artistMargin = AppUtils.dpToPx(activity, isLand ? 12.0F : 0.0F);
        for (View item : items) {
            if (item == null) {
                continue;
            }
            ImageView imageView = item.findViewById(R.id.music_item_image);
            TextView titleView = item.findViewById(R.id.music_item_title);
            TextView artistView = item.findViewById(R.id.music_item_artist);

            ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
            // Only the width is compared, but width and height are written together, so the image
            // stays square. Params are set again only on a change, which avoids extra layout
            // passes.
            if (imageLayoutParams.width != imageSize) {
                imageLayoutParams.width = imageSize;
                imageLayoutParams.height = imageSize;
                imageView.setLayoutParams(imageLayoutParams);
            }

            // The sizes are already in pixels from spToPx, so COMPLEX_UNIT_PX keeps them from
            // being scaled a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            artistView.setTextSize(TypedValue.COMPLEX_UNIT_PX, artistSize);

            ViewGroup.MarginLayoutParams titleLayoutParams =
                    (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            if (titleLayoutParams.bottomMargin != titleMargin) {
                titleLayoutParams.bottomMargin = titleMargin;
                titleView.setLayoutParams(titleLayoutParams);
            }

            ViewGroup.MarginLayoutParams artistLayoutParams =
                    (ViewGroup.MarginLayoutParams) artistView.getLayoutParams();
            if (artistLayoutParams.bottomMargin != artistMargin) {
                artistLayoutParams.bottomMargin = artistMargin;
                artistView.setLayoutParams(artistLayoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        // Matching is by identity against the four stored entries, so clicks from any other view
        // do nothing.
        if (v == favoriteItem) {
            // Favourites, recently played and most played use fixed MusicSet ids of 1, -2 and -11
            // with their titles. The recently added set comes from a helper instead.
            MusicSet musicSet = new MusicSet(1, context.getString(R.string.favorite));
            ActivityPlaylistMusic2.start(context, musicSet);
        } else if (v == recentAddItem) {
            MusicSet musicSet = app.util2.AppUtils.createRecentSet(context);
            ActivityPlaylistMusic2.start(context, musicSet);
        } else if (v == recentPlayItem) {
            MusicSet musicSet = new MusicSet(-2, context.getString(R.string.recent_play));
            ActivityPlaylistMusic2.start(context, musicSet);
        } else if (v == mostPlayItem) {
            MusicSet musicSet = new MusicSet(-11, context.getString(R.string.most_play));
            ActivityPlaylistMusic2.start(context, musicSet);
        }
    }
}
