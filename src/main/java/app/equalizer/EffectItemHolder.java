/*
 * View holder for one row of the effect popup: the adapter sets effect before the row is shown, a
 * tap dismisses the popup and selects that effect, and a long press dismisses it and opens an edit
 * menu for the effect. The owner popup supplies the activity used for strings and dialogs.
 */
package app.equalizer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EqualizerEffect;

import java.util.ArrayList;

import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

public final class EffectItemHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Not final because recycled rows are rebound to a different effect by the adapter.
     */
    public EqualizerEffect effect;
    public final EqualizerPopup owner;
    public final View itemView;
    public final ImageView icon;
    public final TextView nameView;

    public EffectItemHolder(final EqualizerPopup owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
        ImageView iconView = (ImageView) itemView.findViewById(R.id.item_equalizer_popup_icon);
        this.icon = iconView;
        TextView textView = (TextView) itemView.findViewById(R.id.item_equalizer_popup_name);
        this.nameView = textView;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        EqualizerManager.getInstance().selectEffect(effect);
    }

    @Override
    public final boolean onLongClick(View view) {
        EqualizerPopup equalizerPopup = owner;
        equalizerPopup.dismiss();
        ActivityEqualizer activity = (ActivityEqualizer) equalizerPopup.activity;
        EqualizerEffect equalizerEffect = effect;
        // only effects created by the user can be deleted
        boolean deletable = equalizerEffect.effectId > 13;
        // Rename is always offered; delete is added as a second item only for ids above 13, so the
        // menu has one or two rows.
        ArrayList items = new ArrayList(2);
        items.add(activity.getString(R.string.rename));
        if (deletable) {
            items.add(activity.getString(R.string.delete));
        }
        String string = activity.getString(R.string.equalizer_edit);
        ListDialogBuilder materialDialogConfig = VideoUtil.buildListDialog(activity, string, items);
        // The listener gets the effect and the dialog config so it can act on the chosen menu row.
        materialDialogConfig.onItemClickListener = new androidx.appcompat.app.EffectMenuListener(activity, materialDialogConfig, equalizerEffect, 1);
        ViewDialog.showList(activity, materialDialogConfig);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
