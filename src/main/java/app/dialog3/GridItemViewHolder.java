package app.dialog3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sound.effect.equalizer.musicplayer.R;

/**
 * The rows of a list dialog: each item's text in the config's item text colour, with the check
 * icon on the checked row.
 */
public final class GridItemViewHolder extends BaseAdapter {
    public final Context context;
    public final ListDialogBuilder config;

    public GridItemViewHolder(Context context, ListDialogBuilder config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public int getCount() {
        return config.getItems() == null ? 0 : config.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return config.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(config.itemLayout, parent, false);
        }
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.item_text);
        String label = String.valueOf(getItem(position));
        text.setText(config.uppercase ? label.toUpperCase() : label);
        text.setTextColor(config.itemTextColor);
        if (config.itemGravity != -1) {
            text.setGravity(config.itemGravity);
        }
        boolean checked = position == config.getSelectedIndex();
        view.setSelected(checked);
        ImageView check = view.findViewById(R.id.item_image);
        if (check != null) {
            if (config.getCheckIconRes() != 0) {
                check.setImageResource(config.getCheckIconRes());
            }
            check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }
}
