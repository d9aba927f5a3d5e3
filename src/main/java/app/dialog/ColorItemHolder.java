/*
 * Holds one cell of a colour grid with an image and a label. A tap stores the cell's position as
 * the dialog's selected index and redraws the whole list. The pressed background is tinted from
 * the current theme colour.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class ColorItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public final PageEffectDialog adapter;
	public final BaseThemeStyle theme;
	public final ImageView image;
	public final TextView text;
	public int position;

	public ColorItemHolder(PageEffectDialog adapter, View view) {
		super(view);
		this.adapter = adapter;
		image = view.findViewById(R.id.item_image);
		text = view.findViewById(R.id.item_text);
		view.setOnClickListener(this);

		theme = DataHelper.getInstance().getOrCreateProvider();
		// Keeps the theme colour's RGB and replaces its alpha with 0x19, about 10% opacity. For
		// example, 0xFF2196F3 becomes 0x192196F3.
		view.setBackground(AppUtils.createColorStateDrawable(0x19000000 | (theme.getColorValue() & 0xFFFFFF)));
	}

	@Override
	public final void onClick(View v) {
		adapter.selectedIndex = position;
		// Redraws every cell, not just the old and new selection, so each cell can update its
		// checked state.
		adapter.adapter.notifyDataSetChanged();
	}
}
