/*
 * Holds one solid accent color tile and applies that color to the picker dialog when tapped.
 * Binding stores the tile's color in selectedPosition. A click records the tile's position on the
 * shared adapter, rebinds every row and copies the color into the dialog.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogAccentColorPicker;

import sound.effect.equalizer.musicplayer.R;

public final class AccentSwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedListAdapter colorAdapter;
    public final ImageView colorImage;
    public final ImageView selectedImage;
    /**
     * Holds the bound color value, not a list index; onBindViewHolder writes it.
     */
    public int selectedPosition;


    public AccentSwatchHolder(MixedListAdapter adapter, View view) {
        super(view);
        colorAdapter = adapter;
        colorImage = view.findViewById(R.id.accent_color_image);
        selectedImage = view.findViewById(R.id.accent_color_select);
        colorImage.setOnClickListener(this);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(218103808);
        selectedImage.setBackground(shape);
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();

        MixedListAdapter adapter = colorAdapter;
        adapter.selectedPosition = adapterPosition;
        // A full rebind removes the mark from the previously selected tile and adds it here.
        // getAdapterPosition returns -1 while the row is pending layout, and that leaves no tile
        // selected.
        adapter.notifyDataSetChanged();

        DialogAccentColorPicker host = (DialogAccentColorPicker) adapter.host;
        if (host != null) {
            int value = selectedPosition;
            // The color is also pushed to the dialog's picker, so the custom page opens on the
            // same color.
            host.selectedColor = value;
            boolean isSelected = value == host.theme.getValueP();
            host.defaultSelect.setSelected(isSelected);
            host.defaultText.setSelected(isSelected);
            host.colorPicker.setColor(value);
        }
    }
}
