/*
 * Drives four unrelated lists from one adapter, chosen by mode. data holds an int array of colors
 * in modes 0 and 1 and a list of MediaItem in modes 2 and 3, and every method casts it by mode. In
 * the video modes selectedPosition is the layout style and becomes the view type, so
 * onCreateViewHolder and onBindViewHolder must agree on which holder class each value means. host
 * is the object that holders call back into on click.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import video.HideVideoDetailHolder;
import video.HideVideoGridHolder;
import video.HideVideoHolder;
import app.video.SearchVideoFragmentHolder;
import app.video.SearchVideoGridHolder;
import video.SearchVideoHolder;
import video.SearchVideoListHolder;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.SearchVideoActivity;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

// mode: 0 accent colors, 1 status bar lyric colors, 2 hidden videos, 3 video search results
public final class MixedListAdapter extends RecyclerView.Adapter {
    /**
     * Holds an int array in modes 0 and 1 and a list of MediaItem in modes 2 and 3. Nothing checks
     * the type, so every reader casts according to mode.
     */
    public Object data;
    public Object host;
    /**
     * In mode 0 this is the index of the checked swatch, with -1 for none. In modes 2 and 3 it is
     * the layout style, returned as the view type for every row.
     */
    public int selectedPosition;
    /**
     * This is a LayoutInflater in every mode except 1, where it is the ActivityStatusBarLyrics
     * that serves as the context.
     */
    public final Object inflaterSource;
    public final int mode;

    /**
     * Used for the video modes; host is the activity that the video holders are built with.
     */
    public MixedListAdapter(VideoBaseActivity videoBaseActivity, LayoutInflater layoutInflater, int mode) {
        super();
        this.mode = mode;
        this.host = videoBaseActivity;
        this.inflaterSource = layoutInflater;
    }

    /**
     * For accent colors, selectedPosition starts at -1 so no swatch is marked, and host is left
     * null.
     */
    public MixedListAdapter(LayoutInflater layoutInflater, int[] colors) {
        this.mode = 0;
        this.selectedPosition = -1;
        this.inflaterSource = layoutInflater;
        this.data = colors;
    }

    /**
     * For lyric colors, the activity is kept in inflaterSource and later cast back for inflation
     * and dp conversion.
     */
    public MixedListAdapter(ActivityStatusBarLyrics activity, int[] colors) {
        this.mode = 1;
        this.inflaterSource = activity;
        this.data = colors;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                // One extra row holds the custom-picker tile, e.g. 8 colors give 9 rows with the
                // tile at position 8.
                return ((int[]) this.data).length + 1;
            case 1:
                return ((int[]) data).length;
            case 2:
                return AppUtils.sizeOf((List) this.data);
            default:
                ArrayList list = (ArrayList) this.data;
                // In search results, a null list counts as empty.
                return list == null ? 0 : list.size();
        }
    }

    @Override
    public long getItemId(int i) {
        switch (mode) {
            case 3:
                // An empty list returns the position itself. Otherwise this returns the base id,
                // which is RecyclerView.NO_ID.
                return ((ArrayList) data).size() == 0 ? (long) i : super.getItemId(i);
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (mode) {
            case 0:
                // The last row is the picker tile with view type 2, and swatches use the base type
                // 0.
                if (position == getItemCount() - 1) {
                    return 2;
                }
                return super.getItemViewType(position);
            case 2:
                // Every row gets the same type, the current layout style, so a style change shows
                // only when rows are rebound and recreated.
                return selectedPosition;
            case 3:
                return selectedPosition;
            default:
                return super.getItemViewType(position);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        switch (mode) {
            case 1:
                // The "updateState" payload only redraws the selection background and keeps the
                // color drawable. Any other payload, or none, goes through the full bind.
                if (payloads.contains("updateState")) {
                    ((SelectableItemViewHolder) holder).updateBackground();
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
                break;
            default:
                super.onBindViewHolder(holder, position, payloads);
                break;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                int viewType = holder.getItemViewType();
                if (viewType == 2) {
                    AccentPickerHolder colorHolder = (AccentPickerHolder) holder;
                    // The tile's mark visibility depends on whether any swatch index is set, where
                    // -1 means none.
                    boolean noneSelected = selectedPosition == -1;
                    ImageView imageView = colorHolder.selectedImage;
                    AppUtils.setVisibleOrGone(imageView, !noneSelected);
                } else {
                    AccentSwatchHolder colorHolder = (AccentSwatchHolder) holder;
                    int[] colors = (int[]) data;
                    int color = colors[position];
                    boolean selected = selectedPosition == position;
                    // The swatch's color goes into the holder's selectedPosition, so a click can
                    // read it without looking up the array.
                    colorHolder.selectedPosition = color;
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(color);
                    colorHolder.colorImage.setImageDrawable(drawable);

                    ImageView imageView = colorHolder.selectedImage;
                    AppUtils.setVisibleOrGone(imageView, !selected);
                }
                break;
            }
            case 1: {
                SelectableItemViewHolder itemHolder = (SelectableItemViewHolder) holder;
                int color = ((int[]) this.data)[position];
                // The holder's position field receives the color value, not the index.
                itemHolder.position = color;
                ActivityStatusBarLyrics context = (ActivityStatusBarLyrics) itemHolder.owner.inflaterSource;
                // The drawable is built from 4 dp converted to pixels and the swatch color.
                GradientDrawable drawable = AppUtils.createRoundRect(AppUtils.dpToPx(context, 4.0f), color);
                itemHolder.image.setImageDrawable(drawable);
                itemHolder.updateBackground();
                break;
            }
            case 2: {
                MediaItem item = (MediaItem) ((List) data).get(position);
                // View type 1 binds a grid holder, 0 a detail holder and any other value a
                // full-name holder, matching onCreateViewHolder.
                if (holder.getItemViewType() == 1) {
                    ((HideVideoGridHolder) holder).bind(item);
                } else if (holder.getItemViewType() == 0) {
                    ((HideVideoDetailHolder) holder).bind(item);
                } else {
                    ((HideVideoHolder) holder).bind(item);
                }
                break;
            }
            default: {
                MediaItem mediaItem = (MediaItem) ((ArrayList) this.data).get(position);
                ((SearchVideoHolder) holder).bindItem(mediaItem);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (mode) {
            case 0: {
                LayoutInflater inflater = (LayoutInflater) inflaterSource;
                // Both tile kinds inflate the same layout and differ only in holder class.
                if (viewType == 2) {
                    MixedListAdapter adapter = this;
                    View view = inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false);
                    holder = new AccentPickerHolder(adapter, view);
                } else {
                    MixedListAdapter adapter = this;
                    View view = inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false);
                    holder = new AccentSwatchHolder(adapter, view);
                }
                break;
            }
            case 1: {
                // Inflates with the activity as the context instead of a stored inflater.
                View view1 = LayoutInflater.from((ActivityStatusBarLyrics) inflaterSource).inflate(R.layout.activity_sbar_lyric_color_item, parent, false);
                holder = new SelectableItemViewHolder(this, view1);
                break;
            }
            case 2: {
                LayoutInflater inflater = (LayoutInflater) inflaterSource;
                HideVideoActivity activity = (HideVideoActivity) host;
                // Style 0 uses the grid layout, 1 the fragment item layout and any other value the
                // full-name list layout.
                if (viewType == 0) {
                    View view = inflater.inflate(R.layout.video_list_item_grid, parent, false);
                    holder = new HideVideoDetailHolder(activity, view);
                } else if (viewType == 1) {
                    View view = inflater.inflate(R.layout.video_fragment_video_item, parent, false);
                    holder = new HideVideoGridHolder(activity, view);
                } else {
                    View view = inflater.inflate(R.layout.video_list_item_full_name, parent, false);
                    holder = new HideVideoHolder(activity, view);
                }
                break;
            }
            default: {
                LayoutInflater inflater = (LayoutInflater) inflaterSource;
                SearchVideoActivity activity = (SearchVideoActivity) host;
                if (viewType == 0) {
                    View view = inflater.inflate(R.layout.video_list_item_grid, parent, false);
                    holder = new SearchVideoGridHolder(activity, view);
                } else if (viewType == 1) {
                    View view = inflater.inflate(R.layout.video_fragment_video_item, parent, false);
                    holder = new SearchVideoFragmentHolder(activity, view);
                } else {
                    View view = inflater.inflate(R.layout.video_list_item_full_name, parent, false);
                    SearchVideoListHolder searchHolder = new SearchVideoListHolder(activity, view);
                    holder = searchHolder;
                    // Only the list holder gets its progress bar, percent text and percent
                    // container, assigned here after construction.
                    searchHolder.progressBar = (SeekBar) view.findViewById(R.id.progressbar);
                    searchHolder.percentText = (TextView) view.findViewById(com.google.android.material.R.id.percent);
                    searchHolder.percentLayout = view.findViewById(R.id.ll_percent);
                }
                break;
            }
        }

        return holder;
    }
}
