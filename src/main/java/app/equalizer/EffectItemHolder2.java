/*
 * Holds one row of the tempo list popup: its icon, name text and the TempoEffect it stands for. A
 * tap dismisses the popup and makes that effect current through EqualizerManager. A long press
 * dismisses the popup and opens an edit menu with Rename, plus Delete when effectId is above 13.
 * The public effect field is not set by the constructor and must be assigned before either click,
 * since both handlers read it.
 */
package app.equalizer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.TempoEffect;

import java.util.ArrayList;

import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.video.util.VideoUtil;
import sound.effect.equalizer.musicplayer.R;

public final class EffectItemHolder2 implements View.OnClickListener,View.OnLongClickListener {
    public final View root;
    public TempoEffect effect;
    public final ImageView icon;
    public final TextView nameText;
    public final EqualizerPopup popup;


    public EffectItemHolder2(EqualizerPopup popup, View v) {
        super();
        this.popup = popup;
        this.root = v;
        this.icon = v.findViewById(R.id.item_equalizer_popup_icon);
        this.nameText = v.findViewById(R.id.item_equalizer_popup_name);

        // Both listeners sit on the root view, so the whole row is the touch target.
        this.root.setOnClickListener(this);
        this.root.setOnLongClickListener(this);
    }


    public void onClick(View view) {
        this.popup.dismiss();
        EqualizerManager.getInstance().selectTempoEffect(this.effect);
    }

    public boolean onLongClick(View v) {
        this.popup.dismiss();
        ActivityEqualizer activity = (ActivityEqualizer) this.popup.activity;
        TempoEffect effect = this.effect;
        // only user-created tempos can be deleted
        boolean canDelete = effect.effectId > 13;

        // The capacity of 2 matches the most entries the menu can have. Rename is at index 0, and
        // Delete, when present, is at index 1.
        ArrayList items = new ArrayList(2);
        items.add(activity.getString(R.string.rename));
        if (canDelete) items.add(activity.getString(R.string.delete));

        ListDialogBuilder builder = VideoUtil.buildListDialog(activity,
                activity.getString(R.string.equalizer_edit),
                items
        );
        // The menu listener is given the builder, the effect and mode 2, so the choice is applied
        // to this row's effect.
        builder.listener = new androidx.appcompat.app.EffectMenuListener(activity, builder, effect, 2);

        ViewDialog.showList(activity, builder);
        // Returning true consumes the long press, so the platform does not also deliver a normal
        // click to onClick.
        return true;
    }
}
