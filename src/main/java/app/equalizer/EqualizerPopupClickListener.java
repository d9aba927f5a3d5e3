/*
 * Click handler for the equalizer popup's buttons, by mode. Mode 0 opens a save dialog when the
 * current equalizer is the user-defined id 1 and shows the guide popup otherwise; mode 1 always
 * shows the guide popup; any other mode dismisses the popup. The save dialog prefills a free name
 * and hands the result to EffectNameDialogListener in insert mode.
 */
package app.equalizer;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EqualizerEffect;

import java.util.ArrayList;
import java.util.Iterator;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.library.MusicDao;
import app.util.AppUtils;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

public final class EqualizerPopupClickListener implements View.OnClickListener {
    public final int mode;
    public final EqualizerPopup owner;

    public EqualizerPopupClickListener(EqualizerPopup owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (EqualizerManager.getInstance().currentGroup.equalizer.effectId == 1) {
                    // The dialog is built only when AppUtils.allowAction permits it; otherwise the
                    // click does nothing.
                    if (AppUtils.allowAction()) {
                        ActivityEqualizer activity = (ActivityEqualizer) owner.activity;
                        // The live equalizer of the current group is passed, so the listener
                        // renames that object, stores its new id and later selects it.
                        EqualizerEffect equalizerEffect = EqualizerManager.getInstance().currentGroup.equalizer;
                        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
                        VideoUtil.applyEditTextTheme(editText);
                        ArrayList effects = MusicDao.getInstance().getEffects();
                        ArrayList names = new ArrayList(effects.size());
                        Iterator iterator = effects.iterator();
                        while (iterator.hasNext()) {
                            EqualizerEffect existingEffect = (EqualizerEffect) iterator.next();
                            names.add(existingEffect.name);
                        }
                        // Picks the first unused suffix: if the names base 1 and base 2 exist, the
                        // text becomes base 3; names are compared exactly.
                        String baseName = activity.getString(R.string.equalizer_new_effect) + " ";
                        int i = 1;
                        while (names.contains(baseName + i)) {
                            i++;
                        }
                        editText.setText(baseName + i);
                        // The whole suggested name is selected so typing replaces it.
                        Selection.selectAll(editText.getText());
                        AppUtils.hideKeyboardDelayed(editText, activity);
                        AppUtils.setMaxLength(editText, 50);
                        MaterialDialogConfig materialDialogConfig = app.util2.AppUtils.createDialogConfig(activity);
                        materialDialogConfig.title = activity.getString(R.string.save);
                        materialDialogConfig.customView = editText;
                        materialDialogConfig.softInputMode = 37;
                        // Mode 1 makes the listener insert a new row rather than update one.
                        EffectNameDialogListener effectNameDialogListener = new EffectNameDialogListener(editText, activity, equalizerEffect, 1);
                        DialogDismissListener2 dialogDismissListener = new DialogDismissListener2(activity, materialDialogConfig, 0);
                        // Button labels are upper-cased in the default locale.
                        materialDialogConfig.positiveText = activity.getString(R.string.ok).toUpperCase();
                        materialDialogConfig.positiveListener = effectNameDialogListener;
                        materialDialogConfig.negativeText = activity.getString(R.string.cancel).toUpperCase();
                        materialDialogConfig.negativeListener = dialogDismissListener;
                        // A separate dismiss listener also receives the edit text and activity,
                        // with mode 2.
                        materialDialogConfig.dismissListener = new DialogDismissListener(editText, activity, 2);
                        ViewDialog.showMaterial(activity, materialDialogConfig);
                    }
                } else {
                    EqualizerPopup.showGuidePopup(owner);
                }
                break;
            case 1:
                EqualizerPopup.showGuidePopup(owner);
                break;
            default:
                owner.dismiss();
                break;
        }
    }
}
