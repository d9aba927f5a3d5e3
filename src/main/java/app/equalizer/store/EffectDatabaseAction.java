package app.equalizer.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import app.media.DatabaseAction;

/**
 * Queued database action on one equalizer preset row, matched by the effect's presetIndex as _id.
 * isTransactional returns false for every mode.
 */
public final class EffectDatabaseAction implements DatabaseAction {
    // 0 deletes the effect row, any other value renames it
    public final int mode;
    public final Effect effect;

    public EffectDatabaseAction(Effect effect, int mode) {
        this.mode = mode;
        this.effect = effect;
    }

    @Override
    public boolean isTransactional() {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        switch (this.mode) {
            case 0:
                // True only when at least one row was deleted.
                return db.delete("equalizer", "_id = ?", new String[]{
                        String.valueOf(this.effect.presetIndex)
                }) > 0;
            default: {
                ContentValues cv = new ContentValues();
                Effect effect = this.effect;
                cv.put("name", effect.presetName);
                // Any exception from the update is reported as false, the same as when no row
                // matched.
                try {
                    return db.update("equalizer", cv, "_id = " + effect.presetIndex, null) > 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }
}
