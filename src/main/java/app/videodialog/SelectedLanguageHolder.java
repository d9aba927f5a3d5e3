/*
 * Binds one chip in the horizontal list of selected subtitle languages; only the remove icon takes
 * clicks. Tapping it drops the bound language from the owner's selectedLanguages and refreshes
 * both adapters. The chip then disappears and the matching row in the full list loses its check.
 */
package app.videodialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.settings2.VideoSettings;
import app.util.AppUtils;

import com.lb.country.Language;

import sound.effect.equalizer.musicplayer.R;

public final class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SubtitleLanguageDialog owner;
    public final TextView nameView;
    public Language language;

    public SelectedLanguageHolder(SubtitleLanguageDialog owner, View itemView) {
        super(itemView);
        this.owner = owner;
        nameView = itemView.findViewById(R.id.language_item_name);
        ImageView removeView = itemView.findViewById(R.id.language_item_remove);
        removeView.setOnClickListener(this);
        BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
        // The rounded background has a 36 dp radius. Its fill is one of two fixed colors picked by
        // the "playing_night_mode" preference, default false, not by the theme provider.
        itemView.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(itemView.getContext(), 36f),
                VideoSettings.getInstance().prefs.getBoolean("playing_night_mode", false) ? 452984831 : 436207616));
        nameView.setTextColor(style.getTextColor());
        ImageViewCompat.setImageTintList(removeView, ColorStateList.valueOf(style.getSecondaryTextColor()));
    }

    @Override
    public final void onClick(View v) {
        SubtitleLanguageDialog owner = this.owner;
        // The language was set by LanguageAdapter at bind time; remove takes out the first equal
        // element.
        owner.selectedLanguages.remove(language);
        owner.horizontalAdapter.notifyDataSetChanged();
        owner.verticalAdapter.notifyDataSetChanged();
    }
}
