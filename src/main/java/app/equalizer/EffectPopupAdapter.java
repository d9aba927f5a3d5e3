/*
 * Adapter shared by three list views, chosen by mode: 0 lists equalizer effects and 1 lists tempo
 * effects from an EqualizerPopup's items, while any other mode lists the string entries of a
 * CustomInterfaceSpinner. For the two popup modes the first item is not shown: the count is one
 * less than the list size and row p shows item p + 1. Each popup row tints its icon and text with
 * the theme color when the item's id equals the popup's selectedId, else with the provider's text
 * color.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;
import com.prisario.video.view.CustomInterfaceSpinner;

import app.event.progress.DataHelper;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

public final class EffectPopupAdapter extends BaseAdapter {
    public final int mode;
    public final Object source;

    public EffectPopupAdapter(Object source, int mode) {
        super();
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                EqualizerPopup source = (EqualizerPopup) this.source;
                // An empty list gives 0 rather than -1; with three items, two rows are shown, for
                // items 1 and 2.
                return source.items.isEmpty() ? 0 : source.items.size() - 1;
            case 1:
                EqualizerPopup source2 = (EqualizerPopup) this.source;
                return source2.items.isEmpty() ? 0 : source2.items.size() - 1;
            default:
                String[] entries = ((CustomInterfaceSpinner) this.source).entries;
                return entries != null ? entries.length : 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return (EqualizerEffect) ((EqualizerPopup) this.source).items.get(position);
            case 1:
                return (TempoEffect) ((EqualizerPopup) this.source).items.get(position);
            default:
                String[] entries = ((CustomInterfaceSpinner) this.source).entries;
                return entries != null ? entries[position] : null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return position;
            case 1:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                EqualizerPopup equalizerPopup = (EqualizerPopup) this.source;
                EffectItemHolder effectItemHolder;
                // Rows are recycled: a new view is inflated and its holder stored as the tag only
                // when convertView is null, otherwise the tagged holder is reused and rebound
                // below.
                if (convertView == null) {
                    convertView = equalizerPopup.activity.getLayoutInflater().inflate(R.layout.item_equalizer_popup, parent, false);
                    effectItemHolder = new EffectItemHolder(equalizerPopup, convertView);
                    convertView.setTag(effectItemHolder);
                } else {
                    effectItemHolder = (EffectItemHolder) convertView.getTag();
                }
                // Offset by one because row 0 shows the second item; position 0 reads
                // items.get(1).
                EqualizerEffect equalizerEffect = (EqualizerEffect) equalizerPopup.items.get(position + 1);
                effectItemHolder.effect = equalizerEffect;
                EqualizerPopup equalizerPopup2 = effectItemHolder.owner;
                int effectId = equalizerEffect.effectId;
                // Ids 2 to 13 map to indexes 0 to 11 of effectIcons (id 2 to index 0, id 13 to
                // index 11); any other id, such as 1 or a saved effect above 13, gets the generic
                // drawable.
                int iconIndex = effectId - 2;
                int identifier = (iconIndex < 0 || iconIndex >= 12) ? R.drawable.vector_effect_defined : EqualizerPopup.effectIcons[iconIndex];
                effectItemHolder.icon.setImageResource(identifier);
                Context context = effectItemHolder.itemView.getContext();
                // Id 1 shows the localized user-defined label instead of the stored name.
                String name = equalizerEffect.effectId == 1 ? context.getString(R.string.equalizer_effect_user_defined) : equalizerEffect.name;
                effectItemHolder.nameView.setText(name);
                int color;
                // selectedId lives on the popup, so every row compares against the same value;
                // rows only recolor when they are bound again.
                if (equalizerPopup2.selectedId == equalizerEffect.effectId) {
                    color = VideoUtil.getThemeColor();
                } else {
                    color = DataHelper.getInstance().getOrCreateProvider().getTextColor();
                }
                // The filter multiplies the icon's color channels by color and adds 1, tinting the
                // icon to match the text.
                LightingColorFilter lightingColorFilter = new LightingColorFilter(color, 1);
                effectItemHolder.icon.setColorFilter(lightingColorFilter);
                effectItemHolder.nameView.setTextColor(color);
                return convertView;
            case 1:
                EqualizerPopup equalizerPopup3 = (EqualizerPopup) this.source;
                EffectItemHolder2 effectItemHolder2;
                if (convertView == null) {
                    convertView = equalizerPopup3.activity.getLayoutInflater().inflate(R.layout.item_equalizer_popup, parent, false);
                    effectItemHolder2 = new EffectItemHolder2(equalizerPopup3, convertView);
                    convertView.setTag(effectItemHolder2);
                } else {
                    effectItemHolder2 = (EffectItemHolder2) convertView.getTag();
                }
                // Same offset and icon rule as the equalizer rows, using tempoIcons; tempo rows
                // always show the stored name.
                TempoEffect tempoEffect = (TempoEffect) equalizerPopup3.items.get(position + 1);
                effectItemHolder2.effect = tempoEffect;
                EqualizerPopup equalizerPopup4 = effectItemHolder2.popup;
                int tempoId = tempoEffect.effectId;
                int tempoIconIndex = tempoId - 2;
                int identifier2 = (tempoIconIndex < 0 || tempoIconIndex >= 12) ? R.drawable.vector_effect_defined : EqualizerPopup.tempoIcons[tempoIconIndex];
                effectItemHolder2.icon.setImageResource(identifier2);
                effectItemHolder2.nameText.setText(tempoEffect.name);
                int color2;
                if (equalizerPopup4.selectedId == tempoEffect.effectId) {
                    color2 = VideoUtil.getThemeColor();
                } else {
                    color2 = DataHelper.getInstance().getOrCreateProvider().getTextColor();
                }
                LightingColorFilter lightingColorFilter2 = new LightingColorFilter(color2, 1);
                effectItemHolder2.icon.setColorFilter(lightingColorFilter2);
                effectItemHolder2.nameText.setTextColor(color2);
                return convertView;
            default:
                // Spinner rows reuse convertView without a holder and look up the text view on
                // every bind.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.video_popup_list_item, null);
                }
                TextView textView = (TextView) convertView.findViewById(com.google.android.material.R.id.text);
                CustomInterfaceSpinner spinner = (CustomInterfaceSpinner) this.source;
                textView.setText(spinner.entries[position]);
                // The spinner's current selection is drawn in the provider's accent color, all
                // other rows in its text color.
                if (spinner.selection == position) {
                    int selectedColor = DataHelper.getInstance().getOrCreateProvider().getAccentColor();
                    textView.setTextColor(selectedColor);
                } else {
                    int textColor = DataHelper.getInstance().getOrCreateProvider().getTextColor();
                    textView.setTextColor(textColor);
                }
                return convertView;
        }
    }
}
