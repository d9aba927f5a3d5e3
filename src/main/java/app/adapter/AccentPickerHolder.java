/*
 * Shows the last tile of the accent color grid as a sweep-gradient circle that opens the custom
 * color picker when tapped. MixedListAdapter creates it for view type 2 and sets selectedImage's
 * visibility when binding. The click treats the adapter's host as the picker dialog and switches
 * the dialog to its picker page.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogAccentColorPicker;

import sound.effect.equalizer.musicplayer.R;

public final class AccentPickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedListAdapter colorAdapter;
    public final ImageView selectedImage;

    public AccentPickerHolder(MixedListAdapter adapter, View view) {
        super(view);
        colorAdapter = adapter;
        ImageView colorImage = view.findViewById(R.id.accent_color_image);
        selectedImage = view.findViewById(R.id.accent_color_select);
        colorImage.setOnClickListener(this);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        gradient.setShape(GradientDrawable.OVAL);
        // The first and last stops hold the same value, so the sweep closes on itself with no
        // visible seam at the start angle.
        gradient.setColors(new int[]{
                -324369, -76262, -14090732, -16319503,
                -10972674, -257560, -324369
        });
        colorImage.setImageDrawable(gradient);

        colorImage.setOnClickListener(this);

        // The selection mark sits on a fixed oval fill, the same one the swatch tiles use.
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setShape(GradientDrawable.OVAL);
        selectDrawable.setColor(218103808);
        selectedImage.setBackground(selectDrawable);
    }

    @Override
    public final void onClick(View view) {
        // The adapter's color-array constructor leaves host null, and while it is null the click
        // has no effect.
        DialogAccentColorPicker picker = (DialogAccentColorPicker) colorAdapter.host;
        if (picker != null) {
            // Switches the flipper to the custom picker, with the back button in place of the title.
            picker.flipper.setDisplayedChild(1);
            picker.previousButton.setVisibility(View.VISIBLE);
            picker.titleView.setVisibility(View.GONE);
        }
    }
}
