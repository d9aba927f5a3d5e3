/*
 * Holds one cell of the theme grid, with a preview image, a selected mark and a download progress
 * view. A tap on the progress view starts the theme download only from state 0. A tap on the cell
 * applies the theme on a background thread only when the download is finished (state 3), the theme
 * is not already selected and theme is set. Taps are ignored once the host activity is destroyed.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.model.download.DownloadProgressView;

import app.task.TaskRunnable;
import app.theme.CustomTheme;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public final ImageView image;
	public final ImageView select;
	public final DownloadProgressView progressView;
	public final ThemeSelectDialog dialog;
	public CustomTheme theme;

	public ThemeItemHolder(ThemeSelectDialog dialog, View view) {
		super(view);
		this.dialog = dialog;
		image = view.findViewById(R.id.item_theme_image);
		select = view.findViewById(R.id.item_theme_select);
		progressView = view.findViewById(R.id.theme_progress);
		view.setOnClickListener(this);
		progressView.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (((BMusicActivity) dialog.activity).isDestroyed()) {
			return;
		}
		if (v == progressView) {
			if (progressView.getState() == 0) {
				// The state is raised before the download starts, so later taps no longer match
				// state 0 and start no second download.
				progressView.setState(1);
				com.bumptech.glide.CommonHelpers.downloadUpdate(theme.url, null);
			}
		} else {
			boolean downloaded = progressView.getState() == 3;
			boolean selected = select.getVisibility() == View.VISIBLE;
			if (downloaded && !selected && theme != null) {
				com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(10, dialog, theme));
			}
		}
	}
}
