/*
 * Handles a pick in the effect list dialog: it closes the dialog first, then, unless the tapped
 * row is the one already selected, looks up that row's EqualizerEffect and has EqualizerManager
 * select it.
 */
package app.equalizer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.EqualizerEffect;

import java.util.ArrayList;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialogBuilder;

public final class EffectItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final ListDialogBuilder dialog;
    public final int selectedIndex;
    public final ArrayList effects;

    public EffectItemClickListener(Activity activity, ListDialogBuilder dialog, int selectedIndex, ArrayList effects) {
        this.activity = activity;
        this.dialog = dialog;
        this.selectedIndex = selectedIndex;
        this.effects = effects;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long j) {
        BaseDialog.dismissByConfig(this.activity, this.dialog);
        if (position == this.selectedIndex) {
            return;
        }
        // The adapter position indexes effects directly, so the list passed in must be in the same
        // order as the rows shown.
        EqualizerEffect equalizerEffect = (EqualizerEffect) this.effects.get(position);
        EqualizerManager.getInstance().selectEffect(equalizerEffect);
    }
}
