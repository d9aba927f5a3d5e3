/*
 * Feeds both lists of SubtitleLanguageDialog from one adapter class, with the view type fixed at
 * construction. Type 0 reads the owner's selectedLanguages and builds SelectedLanguageHolder
 * chips. Type 1 reads allLanguages and builds AvailableLanguageHolder rows with a check icon. The
 * adapter keeps no list of its own, so callers change the owner's lists and then call
 * notifyDataSetChanged, as the holders do.
 */
package app.videodialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.lb.country.Language;

import sound.effect.equalizer.musicplayer.R;

public final class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SubtitleLanguageDialog owner;
    public final LayoutInflater inflater;
    public final int viewType;

    public LanguageAdapter(SubtitleLanguageDialog owner, LayoutInflater inflater, int viewType) {
        this.owner = owner;
        this.inflater = inflater;
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        int type = viewType;
        SubtitleLanguageDialog owner = this.owner;
        // Type 0 lists the selected languages, type 1 all languages
        return AppUtils.sizeOf(type == 0 ? owner.selectedLanguages : owner.allLanguages);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position reports the same type, so onCreateViewHolder and onBindViewHolder in
        // effect branch on the adapter's own type.
        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        SubtitleLanguageDialog owner = this.owner;
        if (itemViewType == 1) {
            AvailableLanguageHolder availableHolder = (AvailableLanguageHolder) holder;
            Language language = (Language) owner.allLanguages.get(position);
            availableHolder.language = language;
            String countryName = language.name;
            availableHolder.nameView.setText(countryName);
            // The check state is recomputed on every bind with contains, which uses Language
            // equality; AvailableLanguageHolder reads it back on click to choose add or remove.
            boolean selected = availableHolder.owner.selectedLanguages.contains(language);
            availableHolder.selectedIcon.setSelected(selected);
        } else {
            SelectedLanguageHolder selectedHolder = (SelectedLanguageHolder) holder;
            // Chips follow the order of the selected list, so a newly added language appears last.
            Language language = (Language) owner.selectedLanguages.get(position);
            selectedHolder.language = language;
            String countryName = language.name;
            selectedHolder.nameView.setText(countryName);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.inflater;
        SubtitleLanguageDialog owner = this.owner;
        // Any type other than 0 gets the vertical row layout.
        if (viewType == 0) {
            return new SelectedLanguageHolder(owner, inflater.inflate(R.layout.video_dialog_subtitle_language_item_horizontal, parent, false));
        } else {
            return new AvailableLanguageHolder(owner, inflater.inflate(R.layout.video_dialog_subtitle_language_item_vertical, parent, false));
        }
    }
}
