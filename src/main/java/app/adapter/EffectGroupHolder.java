/*
 * Row holder for one EffectGroup in MixedListAdapter2, with a more button and a use button. The
 * more button opens an EffectGroupDialog for the bound group, while the use button makes the group
 * current in EqualizerManager and syncs it. updateUseState reads EqualizerManager back to mark the
 * use button selected and label it in use or use, and it needs group set because it calls
 * group.equals.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.EffectGroupDialog;
import app.equalizer.EqualizerManager;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.entity.EffectGroup;

import sound.effect.equalizer.musicplayer.R;

public final class EffectGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public EffectGroup group;
    public final MixedListAdapter2 adapter;
    public final ImageView iconView;
    public final ImageView moreView;
    public final TextView nameView;
    public final TextView useView;

    public EffectGroupHolder(MixedListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        iconView = itemView.findViewById(R.id.group_effect_item_icon);
        moreView = itemView.findViewById(R.id.group_effect_item_more);
        nameView = itemView.findViewById(R.id.group_effect_item_name);
        useView = itemView.findViewById(R.id.group_effect_item_use);
        moreView.setOnClickListener(this);
        useView.setOnClickListener(this);
        // The use button's background combines two stroked ripples with 100dp corners and a 1.5dp
        // stroke, one in the theme's primary color and one in a fixed color, chosen by state; its
        // text colors follow the same two colors.
        BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
        int primaryCol = provider.getColorValue();
        int cornerRad = AppUtils.dpToPx(itemView.getContext(), 100.0f);
        int borderThick = AppUtils.dpToPx(itemView.getContext(), 1.5f);
        Drawable btnBg = AppUtils.createThreeStateDrawable(
                AppUtils.createStrokedRipple(cornerRad, borderThick, primaryCol, 0, 452984831),
                AppUtils.createStrokedRipple(cornerRad, borderThick, -2130706433, 0, 452984831),
                null
        );
        useView.setBackground(btnBg);
        useView.setTextColor(AppUtils.createCheckedColorStates(primaryCol, -2130706433));
    }

    @Override
    public void onClick(View v) {
        if (v == moreView) {
            if (AppUtils.allowAction()) {
                EffectGroup effectGroup = this.group;
                EffectGroupDialog dialogFragment = new EffectGroupDialog();
                Bundle args = new Bundle();
                args.putParcelable("effectGroup", effectGroup);
                dialogFragment.setArguments(args);
                // adapter.selection must be an ActivityEffectGroup, and the dialog receives the
                // group as the "effectGroup" parcelable.
                dialogFragment.show(((ActivityEffectGroup) adapter.selection).getSupportFragmentManager(), null);
            }
        } else {
            View targetUseView = this.useView;
            if (v == targetUseView) {
                // shouldApply is true when the button is not yet selected, so tapping a group not
                // in use passes true to syncGroup and tapping the group in use passes false.
                boolean shouldApply = !targetUseView.isSelected();
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.setCurrentGroup(this.group, true);
                EqualizerManager.getInstance().syncGroup(shouldApply, true);
            }
        }
    }

    public final void updateUseState() {
        boolean isCustomMode = EqualizerManager.getInstance().isCustomEffect();
        // Selected only in custom effect mode and only when this group equals
        // EqualizerManager.currentGroup.
        boolean isSelected = isCustomMode && group.equals(EqualizerManager.getInstance().currentGroup);
        TextView btnUse = this.useView;
        btnUse.setSelected(isSelected);
        int textRes = isSelected ? R.string.in_use : R.string.use;
        btnUse.setText(textRes);
    }
}
