/*
 * Holds one preset colour row and, when it is tapped, makes it the model's selection, stores its
 * index in preferences and redraws the whole list.
 */
package app.rennovio;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.transition.DownloadRequest;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

public final class PresetColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public final ImageView checkBox;
	public final ImageView image;
	public final DownloadRequest model;
	public PresetColor preset;
	public int position;

	public PresetColorViewHolder(DownloadRequest model, View root) {
		super(root);
		this.model = model;
		image = (ImageView) root.findViewById(R.id.itemImage);
		checkBox = (ImageView) root.findViewById(com.google.android.material.R.id.checkbox);
		root.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// The index is set before notifyDataSetChanged, so the rebind shows the check mark on this
		// row only.
		model.selectedPosition = this.position;
		// The stored index is read again when the lyrics window is set up, to pick preset or
		// custom colour mode.
		Preferences.getInstance().putInt(position, "preference_desk_lrc_preset_color_position");
		this.model.selectColor(this.preset);
		((ListItemAdapter) this.model.adapter).notifyDataSetChanged();
	}
}
