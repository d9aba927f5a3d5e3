/*
 * Reads one equalizer preset row into an Effect. The row is chosen by its _id when kind is 0, or
 * by its zero-based offset in the table for any other kind. In both cases arg, converted to a
 * string, is the single bound argument.
 */
package app.media.query;

import android.database.Cursor;

import app.transition.ViewEffectHelper;

import com.prisario.mediaplayer.equalizer.Effect;

public final class EffectQuery extends ViewEffectHelper {
    public final int kind;
    public final int arg;

    /**
     * Note the argument order: arg comes first and kind second.
     */
    public EffectQuery(int arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object readRow(Cursor cursor) {
        Effect effect = new Effect();
        effect.presetIndex = cursor.getInt(cursor.getColumnIndex("_id"));
        effect.presetName = cursor.getString(cursor.getColumnIndex("name"));
        // Columns b1 to b5 are read, and values past the length of effect.bands are dropped.
        for (int i = 0; i < 5; i++) {
            int value = cursor.getInt(cursor.getColumnIndex("b" + (i + 1)));
            int[] bands = effect.bands;
            if (i < bands.length) {
                bands[i] = value;
            }
        }
        return effect;
    }

    @Override
    public final String[] getProjection() {
        // Both kinds bind the same value; only the SQL differs.
        switch (this.kind) {
            case 0:
                return new String[]{String.valueOf(this.arg)};
            default:
                return new String[]{String.valueOf(this.arg)};
        }
    }

    @Override
    public final String getQuery() {
        switch (this.kind) {
            case 0:
                return "select * from equalizer where _id = ?";
            default:
                // With arg 2, this returns the third row in the table's default order, or no row
                // if the table has fewer rows.
                return "select * from equalizer limit 1 offset ?";
        }
    }
}
