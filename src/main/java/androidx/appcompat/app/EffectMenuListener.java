/*
 * Handles a tap in a user effect's edit menu: kind 1 treats the effect as an equalizer effect and
 * every other kind as a tempo effect. After closing the menu, position 0 opens a rename dialog
 * whose text field starts with the current name, fully selected, and whose OK listener matches the
 * kind. Every other position deletes the effect's row from its table by id, then shows a success
 * toast.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.equalizer.DialogDismissListener;
import app.equalizer.DialogDismissListener2;
import app.equalizer.EffectNameDialogListener;
import app.equalizer.TempoSaveListener;
import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

/**
 * The edit menu of a user effect, chosen by kind: 1 an equalizer effect, 2 a tempo. Row 0 renames
 * it in a name dialog, row 1 deletes its row.
 */
public final class EffectMenuListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final ListDialogBuilder dialog;
    public final Object effect;
    /**
     * Only 1 is tested; every other value takes the tempo casts, so the effect must be of the
     * matching class or a cast throws ClassCastException.
     */
    public final int kind;

    public EffectMenuListener(Activity activity, ListDialogBuilder dialog, Object effect, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.effect = effect;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu is dismissed before either branch, so it is closed whether the user renames or
        // deletes.
        BaseDialog.dismissByConfig(activity, dialog);
        String name = kind == 1 ? ((EqualizerEffect) effect).name : ((TempoEffect) effect).name;
        if (position == 0) {
            EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
            VideoUtil.applyEditTextTheme(editText);
            editText.setText(name);
            Selection.selectAll(editText.getText());
            AppUtils.hideKeyboardDelayed(editText, activity);
            AppUtils.setMaxLength(editText, 50);
            MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
            config.title = activity.getString(R.string.rename);
            config.customView = editText;
            config.softInputMode = 37;
            config.positiveText = activity.getString(R.string.ok).toUpperCase();
            // Mode 0 of both listeners renames the existing row.
            config.positiveListener = kind == 1
                    ? new EffectNameDialogListener(editText, activity, (EqualizerEffect) effect, 0)
                    : new TempoSaveListener(editText, activity, (TempoEffect) effect, 0);
            config.negativeText = activity.getString(R.string.cancel).toUpperCase();
            config.negativeListener = new DialogDismissListener2(activity, config, 0);
            config.dismissListener = new DialogDismissListener(editText, activity, 2);
            ViewDialog.showMaterial(activity, config);
            return;
        }
        // Every position other than 0 reaches this point, not only row 1; the id is passed as a
        // bound argument to the _id match.
        int effectId = kind == 1 ? ((EqualizerEffect) effect).effectId : ((TempoEffect) effect).effectId;
        MusicIndexController library = (MusicIndexController) MusicDao.getInstance().target;
        try {
            // The kind picks the table: 1 uses effect, any other value uses tempo.
            library.openDatabase().delete(kind == 1 ? "effect" : "tempo", "_id = ?", new String[]{String.valueOf(effectId)});
        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        } finally {
            // Closing in finally releases the database whether the delete returns or throws.
            library.closeDatabase();
        }
        AppUtils.showLongToast(activity, R.string.delete_success);
    }
}
