/*
 * One view holder class serves four kinds of list row, chosen by which constructor runs:
 * attachment thumbnails (type 0), music set rows for PlaylistSelectAdapter (type 1), widget style
 * previews (type 2) and backup file rows (type 3). Each constructor binds the fields image,
 * overlay and content to different views, so their real classes differ per type and each cast in
 * bindItem relies on the type. bindItem fills the row, updateState refreshes the selection overlay
 * for type 2, and onClick filters type 2 clicks before handing them to the base holder.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.backup.BackupData;
import app.backup.BackupFile;
import app.glide.RoundedCornersTransform;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.player3.MusicUtil;
import app.util.AppUtils;
import app.util.TimeUtil;
import app.util3.AppHelper;
import app.widget.remote.WidgetViewBuilder;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class MixedItemHolder extends BaseItemViewHolder {
    /**
     * The type is fixed per constructor: 0 for AttachmentAdapter, 1 for PlaylistSelectAdapter, 2
     * for StyleAdapter and 3 for the StyleAdapter byte overload. It selects every switch below.
     */
    public final int type;
    /**
     * The views differ by type. For type 3 all three are TextViews, while for type 0 image and
     * content are ImageViews.
     */
    public final View image, overlay, content;

    public MixedItemHolder(StyleAdapter adapter, View view) {
        super(adapter, view);
        this.type = 2;
        this.image = view.findViewById(R.id.item_image);
        this.overlay = view.findViewById(R.id.item_select);
        this.content = view.findViewById(R.id.item_content);
    }

    private final void reset() {
    }

    private final void release() {
    }

    private final void recycle() {
    }

    @Override
    public final void updateState() {
        // Types 0, 1 and 3 have no per-item state to refresh here.
        switch (this.type) {
            case 0:
            case 1:
                break;
            case 2: {
                // XOR with true negates the match, so setVisibleOrGone gets true for every style
                // except the one equal to the adapter's data.
                AppUtils.setVisibleOrGone(this.overlay, (AppUtils.objectEquals(super.item, super.listener.data) ^ true));
                break;
            }
        }
    }

    @Override
    public final void bindItem(Object object) {
        switch (this.type) {
            case 0: {
                Uri uri = (Uri) object;
                // This is a reference comparison with the shared marker. Only the slot
                // AttachmentAdapter appends shows the add view, with the image and the remove
                // button hidden.
                if (uri == AttachmentAdapter.emptyUri) {
                    ((ImageView) this.image).setVisibility(View.GONE);
                    this.overlay.setVisibility(View.GONE);
                    this.content.setVisibility(View.VISIBLE);
                    return;
                }
                ImageView image = (ImageView) this.image;
                Context context = ((View) image).getContext();
                // The Glide request is skipped when the context's activity is destroyed, but the
                // visibility changes below still run.
                if (!AppHelper.isActivityDestroyed(context)) {
                    com.bumptech.glide.Glide.with(context).load(uri).into(image);
                }
                ((View) image).setVisibility(View.VISIBLE);
                this.overlay.setVisibility(View.VISIBLE);
                this.content.setVisibility(View.GONE);
                return;
            }
            case 1: {
                MusicSet set = (MusicSet) object;
                // The theme provider's color value is used as the highlight color for keyword
                // matches.
                BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
                com.bumptech.glide.StaticHelpers.loadCover((ImageView) this.image, AppHelper.getAlbumArtUri(set), com.bumptech.glide.AppFunctions.getDefaultCoverIcon(set.id, false));

                // In this row the overlay field is the artist view and the content field the title view.
                TextView artistView = (TextView) this.overlay;
                TextView titleView = (TextView) this.content;
                // The listener is cast to PlaylistSelectAdapter to read its filterKeyword, which
                // matches the adapter argument of the type 1 constructor.
                PlaylistSelectAdapter playlistSelectAdapter = (PlaylistSelectAdapter) super.listener;
                // Sets with id -6 show only the file name as the title and the full name
                // underneath, both highlighted with the filter keyword. Other sets highlight only
                // the title and show formatSetSubtitle below it.
                if (set.id == -6) {
                    String fileName = AppUtils.getFileNameOnly(set.name, false);
                    String keywords = playlistSelectAdapter.filterKeyword;
                    titleView.setText(MusicUtil.highlightKeyword(style.getColorValue(), fileName, keywords));
                    String name = set.name;
                    String keyWords = playlistSelectAdapter.filterKeyword;
                    artistView.setText(MusicUtil.highlightKeyword(style.getColorValue(), name, keyWords));
                } else {
                    String name = set.name;
                    String keyWords = playlistSelectAdapter.filterKeyword;
                    titleView.setText(MusicUtil.highlightKeyword(style.getColorValue(), name, keyWords));
                    artistView.setText(app.util2.AppUtils.formatSetSubtitle(set));
                }
                return;
            }
            case 2: {
                ViewGroup.MarginLayoutParams params;
                WidgetViewBuilder widgetViewBuilder = (WidgetViewBuilder) object;
                Context context = super.itemView.getContext();
                // The content view's layout params must be MarginLayoutParams, because margins are
                // set below.
                params = (ViewGroup.MarginLayoutParams) this.content.getLayoutParams();
                String style = "List";
                // Widget types are grouped into size classes: 0-1 is 2*1, 2-3 is 3*2, 4-7 is 4*1,
                // 8-11 is 4*2, 12-17 is 4*3 and 18-20 is 4*4. Any other type keeps List.
                switch (widgetViewBuilder.widgetType) {
                    case 0:
                    case 1:
                        style = "2*1";
                        break;
                    case 2:
                    case 3:
                        style = "3*2";
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        style = "4*1";
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        style = "4*2";
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        style = "4*3";
                        break;
                    case 18:
                    case 19:
                    case 20:
                        style = "4*4";
                }

                // Each literal's contains check matches only its own string among these values, so
                // it acts as equality. Height comes from the style's dimension, and width is
                // height times the aspect factor. For example, a 4*1 height of 100 px gives width
                // (int) 428.6, which is 428.
                if ("2*1".contains(style)) { //2x1
                    params.width = (params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_2x1)) * 2;
                } else if ("3*2".contains(style)) { //3x2
                    params.width = (int) ((params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_3x2)) * 1.38f);
                } else if ("4*1".contains(style)) { //4x1
                    params.width = (int) ((params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_4x1)) * 4.286f);
                } else if ("4*2".contains(style)) { //4x2
                    params.width = (int) ((params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_4x2)) * 2.26f);
                } else if ("4*3".contains(style)) { //4x3
                    params.width = (int) ((params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_4x3)) * 1.38f);
                } else { //4x4 List
                    params.width = (int) ((params.height = AppUtils.getDimensionOffset(context, R.dimen.widget_config_style_h_4x4)) * 1.0f);
                }

                // Only the 4*1 style gets a 16 dp margin, applied on every side.
                int margin = "4*1".equals(style) ? AppUtils.dpToPx(context, 16) : 0;
                params.topMargin = margin;
                params.bottomMargin = margin;
                params.leftMargin = margin;
                params.rightMargin = margin;
                this.content.setLayoutParams(params);

                // The size is applied first, so a destroyed activity still leaves the row sized,
                // only without its preview image.
                if (AppHelper.isActivityDestroyed(context)) {
                    return;
                }
                int radius = AppUtils.dpToPx(super.itemView.getContext(), 6);
                // Preview image for each widget style
                int styleRes;
                switch (widgetViewBuilder.widgetType) {
                    case 0:
                        styleRes = R.drawable.widget_2x1_1;
                        break;
                    case 1:
                        styleRes = R.drawable.widget_2x1_2;
                        break;
                    case 2:
                        styleRes = R.drawable.widget_3x2_1;
                        break;
                    case 3:
                        styleRes = R.drawable.widget_3x2_2;
                        break;
                    case 4:
                        styleRes = R.drawable.widget_4x1_1;
                        break;
                    case 5:
                        styleRes = R.drawable.widget_4x1_2;
                        break;
                    case 6:
                        styleRes = R.drawable.widget_4x1_3;
                        break;
                    case 7:
                        styleRes = R.drawable.widget_4x1_4;
                        break;
                    case 8:
                        styleRes = R.drawable.widget_4x2_1;
                        break;
                    case 9:
                        styleRes = R.drawable.widget_4x2_2;
                        break;
                    case 10:
                        styleRes = R.drawable.widget_4x2_3;
                        break;
                    case 11:
                        styleRes = R.drawable.widget_4x2_4;
                        break;
                    case 12:
                        styleRes = R.drawable.widget_4x3_1;
                        break;
                    case 13:
                        styleRes = R.drawable.widget_4x3_2;
                        break;
                    case 14:
                        styleRes = R.drawable.widget_4x3_3;
                        break;
                    case 15:
                        styleRes = R.drawable.widget_4x3_4;
                        break;
                    case 16:
                        styleRes = R.drawable.widget_4x3_5;
                        break;
                    case 17:
                        styleRes = R.drawable.widget_4x3_6;
                        break;
                    case 18:
                        styleRes = R.drawable.widget_4x4_1;
                        break;
                    case 19:
                        styleRes = R.drawable.widget_4x4_2;
                        break;
                    case 20:
                        styleRes = R.drawable.widget_4x4_3;
                        break;
                    // Types outside 0-20, which form the List class, fall back to the queue
                    // preview.
                    default:
                        styleRes = R.drawable.widget_queue;
                        break;
                }
                // Loads the drawable resource with 6 dp rounded corners at exactly the content
                // size, bypassing the disk cache.
                com.bumptech.glide.Glide.with(context)
                        .load(styleRes)
                        .transform(RoundedCornersTransform.ofRadius(radius))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(params.width, params.height)
                        .into((ImageView) this.image);
                return;
            }
            default: {
                // In the type 3 row, image is the title, content is the date and overlay is the
                // description, and all three are TextViews.
                BackupFile backupFile = (BackupFile) object;
                String name = backupFile.name;
                ((TextView) this.image).setText(name);
                // The size field is formatted as a date in yyyy-MM-dd form.
                String date = TimeUtil.formatDate(backupFile.size, "yyyy-MM-dd");
                ((TextView) this.content).setText(date);

                // The song total is the sum of each entry's version field. Null items count as
                // zero playlists and zero songs.
                int songCount = 0;
                if (backupFile.items != null) {
                    for (BackupData data : (ArrayList<BackupData>) backupFile.items) {
                        songCount += data.version;
                    }
                }

                StringBuilder builder = new StringBuilder();
                // For example, two entries with versions 10 and 5 give "2 ", the playlist plural
                // for 2, ", 15 " and the song plural for 15.
                String playlists = builder.append(backupFile.items == null ? 0 : backupFile.items.size()).append(" ")
                        .append(app.util2.AppUtils.extras.getPluralString(R.plurals.plurals_playlist, backupFile.items == null ? 0 : backupFile.items.size()))
                        .append(", ")
                        .append(songCount)
                        .append(" ")
                        .append(app.util2.AppUtils.extras.getPluralString(R.plurals.plurals_song, songCount))
                        .toString();
                ((TextView) this.overlay).setText(playlists);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (this.type) {
            case 2:
                // A click on the style equal to the adapter's data is dropped. Other types always
                // forward the click to the base holder.
                if (!AppUtils.objectEquals(super.item, super.listener.data)) {
                    super.onClick(v);
                    return;
                }
                return;
            default:
                super.onClick(v);
                return;
        }
    }

    /**
     * Type 1 takes image, title and artist from the music item layout. The menu is made
     * non-clickable and hidden, and the size view is hidden only when the layout has one.
     */
    public MixedItemHolder(PlaylistSelectAdapter adapter, View view) {
        super(adapter, view);
        this.type = 1;
        this.image = (ImageView) view.findViewById(R.id.music_item_image);

        View viewById = view.findViewById(R.id.music_item_menu);
        viewById.setClickable(false);

        this.content = view.findViewById(R.id.music_item_title);
        this.overlay = view.findViewById(R.id.music_item_artist);
        app.util2.AppUtils.applyRtlLayout((TextView) this.content, (TextView) this.overlay);
        viewById.setVisibility(View.GONE);

        View viewById2 = view.findViewById(R.id.music_item_size);
        if (viewById2 != null) {
            viewById2.setVisibility(View.GONE);
        }
        // DataHelper.applyToViews runs on the whole row once here, not on each bind.
        DataHelper.getInstance().applyToViews(view);
    }

    /**
     * For type 0, overlay is the remove button and content is the add button.
     */
    public MixedItemHolder(AttachmentAdapter adapter, View view) {
        super(adapter, view);
        this.type = 0;
        this.image = (ImageView) view.findViewById(R.id.item_image);
        this.overlay = view.findViewById(R.id.item_remove);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_add);
        this.content = imageView;
        // The row itself takes no clicks. Only the remove and add buttons report to this holder's
        // onClick, which forwards them to the base holder.
        view.setOnClickListener(null);
        this.overlay.setOnClickListener(this);
        imageView.setOnClickListener(this);
        int dpToPx = AppUtils.dpToPx(view.getContext(), 6.0f);
        BaseThemeStyle createOrGetData = DataHelper.getInstance().getOrCreateProvider();
        // The ripple background has 6 dp corners, and both its colors and the icon tint switch on
        // isFlagA.
        imageView.setBackground(AppUtils.createRoundRectRipple(dpToPx,
                createOrGetData.isFlagA() ? 218103808 : (int) 452984831,
                createOrGetData.isFlagA() ? 637534208 : (int) 872415231));
        ImageViewCompat.setImageTintList(imageView,
                ColorStateList.valueOf(createOrGetData.isFlagA() ? 1073741824 : -1));
    }

    /**
     * For type 3, the byte argument only tells this overload apart from the type 2 constructor
     * that also takes a StyleAdapter.
     */
    public MixedItemHolder(StyleAdapter adapter, View view, byte ignore) {
        super(adapter, view);
        this.type = 3;
        this.image = view.findViewById(R.id.item_title);
        this.content = view.findViewById(R.id.item_date);
        this.overlay = view.findViewById(R.id.item_des);
        // All three texts share the getSizeBHeight color, and the row ripple uses getSizeB.
        BaseThemeStyle data = DataHelper.getInstance().getOrCreateProvider();
        ((TextView) this.image).setTextColor(data.getSizeBHeight());
        ((TextView) this.content).setTextColor(data.getSizeBHeight());
        ((TextView) this.overlay).setTextColor(data.getSizeBHeight());
        view.setBackground(AppUtils.createRectRipple(data.getSizeB()));
    }
}
