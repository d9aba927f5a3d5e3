/*
 * Binds one row of the full language list in SubtitleLanguageDialog and toggles that language in
 * the dialog's selected list when the row is tapped. LanguageAdapter sets the language field and
 * the check icon's selected state on each bind. The click reads that state to decide between add
 * and remove, then refreshes both of the owner's adapters so the chips and the check marks agree.
 */
package app.videodialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.lb.country.Language;

import sound.effect.equalizer.musicplayer.R;

public final class AvailableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SubtitleLanguageDialog owner;
    public final TextView nameView;
    public final ImageView selectedIcon;
    public Language language;

    public AvailableLanguageHolder(SubtitleLanguageDialog owner, View itemView) {
        super(itemView);
        this.owner = owner;
        nameView = itemView.findViewById(R.id.language_item_name);
        selectedIcon = itemView.findViewById(R.id.language_item_select);
        BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
        nameView.setTextColor(style.getTextColor());
        // The tint comes from a state list built from the secondary text color and the theme color
        // value.
        ImageViewCompat.setImageTintList(selectedIcon, AppUtils.createCheckedColorStates(style.getSecondaryTextColor(), style.getColorValue()));
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The icon's selected state stands for membership in selectedLanguages, as set at bind
        // time; an unselected row appends its language to the end of that list.
        if (!selectedIcon.isSelected()) {
            owner.selectedLanguages.add(language);
            owner.horizontalAdapter.notifyDataSetChanged();
            owner.verticalAdapter.notifyDataSetChanged();
            // Scrolls the horizontal chip list to its last position, where the language just
            // appended sits.
            owner.horizontalLayoutManager.scrollToPosition(owner.horizontalAdapter.getItemCount() - 1);
        } else {
            // Removes the first equal element; notifying both adapters rebinds the chips and
            // clears this row's check.
            owner.selectedLanguages.remove(language);
            owner.horizontalAdapter.notifyDataSetChanged();
            owner.verticalAdapter.notifyDataSetChanged();
        }
    }
}
