/*
 * Backs one RecyclerView with one of two lists, chosen by type. With type 0 it shows preset colour
 * swatches from a DownloadRequest, and with any other type it shows subtitle search results from a
 * SubtitleSearchResultDialog. Every callback casts the data object to the class that matches type,
 * so the two must agree or the casts throw. Holders are built from the same data object, which
 * lets them read the selection state it keeps.
 */
package app.rennovio;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.player3.MusicUtil;
import app.transition.DownloadRequest;
import app.util.AppUtils;
import app.util4.Utils;
import app.videodialog.SubtitleResultViewHolder;
import app.videodialog.SubtitleSearchResultDialog;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final int type;
	public final Object data;
	public final LayoutInflater inflater;

	public ListItemAdapter(Object data, LayoutInflater inflater, int type) {
		super();
		this.type = type;
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public final int getItemCount() {
		switch (type) {
			case 0: {
				return ((ArrayList) ((DownloadRequest) data).presets).size();
			}
			default: {
				return AppUtils.sizeOf(((SubtitleSearchResultDialog) data).subtitleInfos);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		switch (type) {
			case 0: {
				// Preset rows use their index as their stable id, while subtitle rows fall back to
				// RecyclerView's default.
				return position;
			}
			default:
				return super.getItemId(position);
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (type) {
			case 0: {
				PresetColorViewHolder holder = (PresetColorViewHolder) viewHolder;
				PresetColor e = (PresetColor) ((ArrayList) ((DownloadRequest) data).presets).get(position);
				holder.preset = e;
				holder.position = position;
				int color = e.shadeColor;
				// The swatch draws the shade colour on top and the base colour below, both with an
				// antialiased paint.
				SplitCircleDrawable circleDrawable = new SplitCircleDrawable();
				circleDrawable.topColor = color;
				circleDrawable.bottomColor = e.color;
				circleDrawable.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				holder.image.setImageDrawable(circleDrawable);
				// Only the row whose index equals the model's selectedPosition shows the check
				// mark; every other row uses GONE.
				int visibility = holder.model.selectedPosition == position ? View.VISIBLE : View.GONE;
				holder.checkBox.setVisibility(visibility);
				break;
			}
			default: {
				SubtitleResultViewHolder holder = (SubtitleResultViewHolder) viewHolder;
				SubtitleInfo info = (SubtitleInfo) ((SubtitleSearchResultDialog) data).subtitleInfos.get(position);
				holder.subtitleInfo = info;
				String subtitleName = info.title;
				// For title "Movie" and subtitle " en,1 MB", the span below runs from 5 to 13, so
				// only the appended language and size take the theme colour.
				String subtitle = " " + info.languageName + "," + MusicUtil.formatSize(holder.itemView.getContext(), info.size);
				String name = Utils.concat(subtitleName, subtitle);
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				int themeColor = DataHelper.getInstance().getOrCreateProvider().getThemeColor();
				style.setSpan(new ForegroundColorSpan(themeColor), subtitleName.length(),
						subtitleName.length() + subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameView.setText(style);
				// The selector is highlighted when this row's info equals the dialog's
				// selectedSubtitle.
				boolean selected = AppUtils.objectEquals(holder.owner.selectedSubtitle, holder.subtitleInfo);
				holder.selectView.setSelected(selected);
				break;
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (type) {
			case 0: {
				// Layouts are inflated with attachToRoot false, because the RecyclerView attaches
				// item views itself.
				View view = inflater.inflate(R.layout.layout_desk_lrc_preset_color_item, parent, false);
				return new PresetColorViewHolder((DownloadRequest) data, view);
			}
			default: {
				View view = inflater.inflate(R.layout.video_dialog_subtitle_search_result_item, parent, false);
				return new SubtitleResultViewHolder((SubtitleSearchResultDialog) data, view);
			}
		}
	}
}
