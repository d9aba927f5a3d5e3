/*
 * Handles the OK button of the tempo name dialog: mode 0 renames an existing row through
 * modifyEdit, and any other mode inserts a new row through newEdit. Both trim the input and reject
 * a blank or already-used name with a toast before the dialog is dismissed. Otherwise they set the
 * name on the effect and write the tempo table through the MusicIndexController database, which is
 * closed in finally. Afterwards EqualizerManager reselects the effect: newEdit does this every
 * time, while modifyEdit does it only when the renamed effect is the current tempo.
 */
package app.equalizer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.prisario.music.entity.TempoEffect;

import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import sound.effect.equalizer.musicplayer.R;

public final class TempoSaveListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditText input;
    public final Activity activity;
    public final TempoEffect effect;

    public TempoSaveListener(EditText input, Activity activity, TempoEffect effect, int type) {
        this.mode = type;
        this.input = input;
        this.activity = activity;
        this.effect = effect;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                this.modifyEdit(dialogInterface, this.input, this.activity, this.effect);
                break;
            }
            default: {
                this.newEdit(dialogInterface, this.input, this.activity, this.effect);
                break;
            }
        }

    }

    /**
     * Updates the row whose _id equals effect.effectId, writing the name, the tempo and the pitch.
     */
    private void modifyEdit(DialogInterface dialogInterface, EditText editText, Activity activity,
                            TempoEffect effect) {
        String inputContent = AppUtils.getTrimmedText(editText, false);
        if (app.util2.AppUtils.isBlank(inputContent)) {
            // This returns before dismiss is called, so the dialog is not closed from here.
            AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
            return;
        }

        // The effect's own current name is also found by this check, so submitting it unchanged
        // shows name_exist.
        if (MusicDao.getInstance().hasTempo(inputContent)) {
            AppUtils.showLongToast(activity, R.string.name_exist);
            return;
        }

        dialogInterface.dismiss();
        // The in-memory name changes before the write, so it stays changed even if the update
        // throws.
        effect.name = inputContent;

        MusicDao dao = MusicDao.getInstance();
        MusicIndexController controller = (MusicIndexController) dao.target;
        try {
            SQLiteDatabase database = controller.openDatabase();
            ContentValues values = new ContentValues();
            if (effect.name != null) {
                values.put("name", effect.name);
            }

            values.put("tempo", effect.tempo);
            // The pitch value is stored in the column named rate.
            values.put("rate", effect.pitch);
            // The id is bound as text through the ? placeholder.
            database.update("tempo", values, "_id = ?", new String[]{String.valueOf(effect.effectId)});

        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        } finally {
            controller.closeDatabase();
        }

        // Reselecting only when the current group's tempo has this id lets the active selection
        // pick up the new name.
        if (EqualizerManager.getInstance().currentGroup.tempo.effectId == effect.effectId) {
            EqualizerManager.getInstance().selectTempoEffect(effect);
        }

        AppUtils.showLongToast(activity, R.string.rename_success);
    }

    /**
     * Inserts the effect as a new row and then makes it the current tempo.
     */
    private void newEdit(DialogInterface dialogInterface, EditText editText, Activity activity, TempoEffect effect) {
        String inputContent = AppUtils.getTrimmedText(editText, false);
        if (app.util2.AppUtils.isBlank(inputContent)) {
            AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
            return;
        }

        if (MusicDao.getInstance().hasTempo(inputContent)) {
            AppUtils.showLongToast(activity, R.string.name_exist);
            return;
        }

        dialogInterface.dismiss();
        effect.name = inputContent;
        MusicIndexController controller = (MusicIndexController) MusicDao.getInstance().target;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = controller.openDatabase();
            ContentValues values = new ContentValues();
            values.put("name", effect.name);
            values.put("tempo", Float.valueOf(effect.tempo));
            values.put("rate", Float.valueOf(effect.pitch));
            // SQLiteDatabase.insert returns -1 when the row could not be written.
            long rowId = database.insert("tempo", null, values);
            if (rowId != -1L) {
                // read back the id given to the new row
                cursor = database.rawQuery("select max(_id) from tempo where name = ?", new String[]{effect.name});
                if (cursor != null && cursor.moveToFirst()) {
                    // If the insert fails, effect.effectId keeps its previous value.
                    effect.effectId = cursor.getInt(0);
                }
            }

        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        } finally {
            AppUtils.closeCursor(cursor);
            controller.closeDatabase();
        }

        // The effect is reselected whether or not the insert succeeded.
        EqualizerManager.getInstance().selectTempoEffect(effect);
    }
}
