/*
 * Adapter whose fixed style value chooses the layout and holder class for every row. Only style 1
 * mixes two view types.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.lrc.LrcBrowserItemHolder;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class StyleAdapter extends MusicListAdapter {
    /**
     * The style is set once in the constructor. Values 0 to 5 map to specific holders, and any
     * other value maps to the type 3 MixedItemHolder.
     */
    public final int style;

    public StyleAdapter(LayoutInflater inflater, int style) {
        super(inflater);
        this.style = style;
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.style) {
            case 1:
                // In style 1, a null item or a position outside the items gives type 0, the add
                // placeholder. Any other item gives type 1.
                return (AppUtils.isOutOfBounds(position, items) ? null : super.items.get(position)) == null ? 0 : 1;
            default: {
                return super.getItemViewType(position);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.style) {
            case 0:
                // Style 0 builds ThemeItemHolder type 0.
                return new ThemeItemHolder(this, this.inflater.inflate(R.layout.activity_theme_color_item, viewGroup, false));
            case 1:
                LayoutInflater inflater = this.inflater;
                if (viewType == 0) {
                    View inflate = inflater.inflate(R.layout.activity_theme_item_add, viewGroup, false);
                    PlaceholderHolder placeholderHolder = new PlaceholderHolder(this, inflate);
                    // The add row gets an 8 dp rounded outline.
                    com.bumptech.glide.AppFunctions.setRoundedOutline(inflate, AppUtils.dpToPx(inflate.getContext(), 8));
                    return placeholderHolder;
                }
                return new ThemeViewHolder(this, inflater.inflate(R.layout.activity_theme_item, viewGroup, false));
            case 2:
                // The byte argument selects ThemeItemHolder type 1.
                return new ThemeItemHolder(this, this.inflater.inflate(R.layout.activity_widget_item, viewGroup, false), (byte) 0);
            case 3:
                // Style 3 builds MixedItemHolder type 2, the widget style preview.
                return new MixedItemHolder(this, this.inflater.inflate(R.layout.activity_widget_config_style_item, viewGroup, false));
            case 4:
                return new ImageItemViewHolder(this, this.inflater.inflate(R.layout.activity_widget_config_theme_item, viewGroup, false));
            case 5:
                return new LrcBrowserItemHolder(this, this.inflater.inflate(R.layout.video_lrc_browser_list_item, viewGroup, false));
            default:
                // Any other style builds MixedItemHolder type 3 through the byte overload.
                return new MixedItemHolder(this, this.inflater.inflate(R.layout.dialog_recovery_list_item, viewGroup, false), (byte) 0);
        }
    }
}
