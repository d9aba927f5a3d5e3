/*
 * Handles clicks on the tempo selector. In mode 0, when the current group's tempo has effectId 1,
 * it opens a save dialog prefilled with the first unused default name, and the dialog's OK button
 * goes to a TempoSaveListener that inserts the tempo as a new row. In every other case, including
 * any mode other than 0, it opens the tempo list through EqualizerPopup.showPopup.
 */
package app.equalizer;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.TempoEffect;

import java.util.ArrayList;

import app.library.MusicDao;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.event.progress.DataHelper;
import app.theme.ThemeViewApplier;
import app.util.AppUtils;
import sound.effect.equalizer.musicplayer.R;

/**
 * The EqualizerPopup constructor in tempo mode attaches mode 0 to the icon and mode 1 to the root
 * view. The mode therefore decides whether a click may offer saving or only opens the list.
 */
public final class AddTempoClickListener implements View.OnClickListener {
    public final int mode;
    public final EqualizerPopup popup;

    public AddTempoClickListener(EqualizerPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }


    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // the tempo with id 1 is offered to be saved under a new name
                if (EqualizerManager.getInstance()
                        .currentGroup.tempo.effectId == 1) {
                    // When AppUtils.allowAction returns false the click is dropped and no dialog
                    // or popup appears.
                    if (!AppUtils.allowAction()) {
                        return;
                    }

                    ActivityEqualizer activity = (ActivityEqualizer) popup.activity;
                    TempoEffect effect = EqualizerManager.getInstance().currentGroup.tempo;

                    EditText input = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
                    DataHelper.getInstance().dispatchTagHandler(input, ThemeViewApplier.TITTLE_BAR, "TAG_DIALOG_EDIT_TEXT");
                    MusicDao dao = MusicDao.getInstance();
                    // The names of all saved tempos are gathered so the suggested default name can
                    // be checked against them.
                    ArrayList existNames = dao.getTempos();
                    ArrayList names = new ArrayList(existNames.size());
                    for (TempoEffect effect2 : (ArrayList<TempoEffect>)existNames) {
                        names.add(effect2.name);
                    }
                    // first default name not used yet
                    String baseName = activity.getString(R.string.equalizer_new_effect) + " ";
                    int num = 1;
                    // The match is exact string equality. For example, if the names contain base +
                    // "1" and base + "2" but not base + "3", num stops at 3.
                    while (names.contains(baseName + num)) {
                        num++;
                    }
                    input.setText(baseName + num);
                    // The whole suggestion is selected so the first keystroke replaces it.
                    Selection.selectAll(input.getText());
                    AppUtils.hideKeyboardDelayed(input, activity);
                    // Input is limited to 50 characters.
                    AppUtils.setMaxLength(input, 50);

                    MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
                    config.title = activity.getString(R.string.save);
                    config.customView = input;
                    // Type 1 sends the OK press to newEdit, which inserts a row. It also renames
                    // the shared current tempo object in place and gives it the new row's id.
                    TempoSaveListener saveListener = new TempoSaveListener(input, activity, effect, 1);
                    DialogDismissListener2 cancelListener = new DialogDismissListener2(activity, config, 1);
                    config.positiveText = activity.getString(R.string.ok).toUpperCase();
                    config.positiveListener = saveListener;
                    config.negativeText = activity.getString(R.string.cancel).toUpperCase();
                    config.negativeListener = cancelListener;
                    // The dismiss listener gets the EditText so it can act on the input when the
                    // dialog closes.
                    DialogDismissListener dismissListener = new DialogDismissListener(input, activity, 4);
                    config.dismissListener = dismissListener;
                    ViewDialog.showMaterial(activity, config);
                } else {
                    // Any other current tempo goes straight to the list popup.
                    EqualizerPopup.showPopup(popup);
                }

                break;
            }
            default:
                EqualizerPopup.showPopup(popup);
                break;
        }
    }
}
