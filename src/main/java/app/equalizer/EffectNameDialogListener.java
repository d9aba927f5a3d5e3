/*
 * Positive-button handler for the effect name dialog. Both modes read the trimmed text, reject a
 * blank name or one that MusicDao already has, and otherwise close the dialog and write the effect
 * to the effect table: mode 0 updates the existing row by id, any other mode inserts a new row and
 * reads back its id. The in-memory name only stays changed when the write succeeds, and the
 * equalizer selection is refreshed afterwards.
 */
package app.equalizer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.prisario.music.entity.EqualizerEffect;

import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;

import sound.effect.equalizer.musicplayer.R;

public final class EffectNameDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EqualizerEffect effect;
    public final EditText input;
    public final int mode;

    public EffectNameDialogListener(EditText input, Activity activity, EqualizerEffect effect, int mode) {
        this.mode = mode;
        this.input = input;
        this.activity = activity;
        this.effect = effect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EqualizerEffect effect = this.effect;
        Activity activity = this.activity;
        EditText input = this.input;
        switch (this.mode) {
            case 0:
                // dismiss is only called on the success path; a rejected name only shows a toast.
                String name = AppUtils.getTrimmedText(input, false);
                if (app.util2.AppUtils.isBlank(name)) {
                    AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
                    break;
                } else if (MusicDao.getInstance().hasEffect(name)) {
                    AppUtils.showLongToast(activity, R.string.name_exist);
                    break;
                } else {
                    dialog.dismiss();
                    // The in-memory name changes before the write and is restored if the update
                    // throws.
                    String oldName = effect.name;
                    effect.name = name;
                    // The DAO's target is cast to MusicIndexController to reach the database;
                    // every openDatabase is paired with closeDatabase in the finally block,
                    // including on the early return from the catch.
                    MusicIndexController musicLibrary = (MusicIndexController) MusicDao.getInstance().target;
                    try {
                        SQLiteDatabase db = musicLibrary.openDatabase();
                        ContentValues values = new ContentValues();
                        String newName = effect.name;
                        if (newName != null) {
                            values.put("name", newName);
                        }
                        MusicDao.putEqualizerBands(values, effect);
                        // Only the row whose _id equals effectId is changed; the band values are
                        // written alongside the new name.
                        db.update("effect", values, "_id = ?", new String[]{String.valueOf(effect.effectId)});
                    } catch (Exception e) {
                        // The exception itself is not used; restoring the name and returning skips
                        // the selection refresh and the success toast.
                        boolean debug = Logger.inCompany;
                        effect.name = oldName;
                        return;
                    } finally {
                        musicLibrary.closeDatabase();
                    }
                    // If the renamed effect is the one in the current group, selecting it again
                    // copies the new name into the current group and notifies listeners.
                    if (EqualizerManager.getInstance().currentGroup.equalizer.effectId == effect.effectId) {
                        EqualizerManager.getInstance().selectEffect(effect);
                    }
                    AppUtils.showLongToast(activity, R.string.rename_success);
                    break;
                }
            default:
                String name2 = AppUtils.getTrimmedText(input, false);
                if (app.util2.AppUtils.isBlank(name2)) {
                    AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
                    break;
                } else if (MusicDao.getInstance().hasEffect(name2)) {
                    AppUtils.showLongToast(activity, R.string.name_exist);
                    break;
                } else {
                    dialog.dismiss();
                    String oldName2 = effect.name;
                    effect.name = name2;
                    MusicIndexController musicLibrary2 = (MusicIndexController) MusicDao.getInstance().target;
                    try {
                        SQLiteDatabase db2 = musicLibrary2.openDatabase();
                        ContentValues values2 = new ContentValues();
                        values2.put("name", effect.name);
                        MusicDao.putEqualizerBands(values2, effect);
                        // insertOrThrow raises on failure, so a failed insert goes to the catch
                        // and the old name is put back.
                        db2.insertOrThrow("effect", null, values2);
                        // The new row's id is taken as the highest _id with this name; if the
                        // cursor has no row, effectId keeps its previous value.
                        Cursor cursor = db2.rawQuery("select max(_id) from effect where name = ?", new String[]{effect.name});
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                int effectId = cursor.getInt(0);
                                effect.effectId = effectId;
                            }
                            cursor.close();
                        }
                    } catch (Exception e2) {
                        boolean debug2 = Logger.inCompany;
                        effect.name = oldName2;
                        return;
                    } finally {
                        musicLibrary2.closeDatabase();
                    }
                    // The saved effect is selected only after the insert succeeded.
                    EqualizerManager.getInstance().selectEffect(effect);
                    AppUtils.showLongToast(activity, R.string.save_success);
                    break;
                }
        }
    }
}
