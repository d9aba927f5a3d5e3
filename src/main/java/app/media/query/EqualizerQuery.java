/*
 * Loads every row of the equalizer table into an Effect, appended to the caller's list, taking the
 * id, the name and the five band values b1 to b5.
 */
package app.media.query;

import android.database.Cursor;

import app.video.util.VideoUtil;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;

public final class EqualizerQuery extends VideoUtil {

    @Override
    public final String getQuery() {
        return "select * from equalizer";
    }

    @Override
    public final void readRows(Cursor cursor,  ArrayList list) {
        // An empty cursor adds nothing. Column indices are looked up once before the loop instead
        // of on every row.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int[] bandIndices = new int[5];
            for (int i = 0; i < 5; i++) {
                bandIndices[i] = cursor.getColumnIndex("b" + (i + 1));
            }

            do {
                Effect effect = new Effect();
                effect.presetIndex = cursor.getInt(idIndex);
                effect.presetName = cursor.getString(nameIndex);

                for (int i = 0; i < 5; i++) {
                    int value = cursor.getInt(bandIndices[i]);
                    int[] bands = effect.bands;
                    // Values past the Effect's band array length are read but dropped, so a
                    // shorter array keeps only the first bands.
                    if (i < bands.length) {
                        bands[i] = value;
                    }
                }
                list.add(effect);
            } while (cursor.moveToNext());
        }
    }

    @Override
    public final String[] getArgs() {
        // The query has no placeholders, so an empty argument array is returned.
        return new String[0];
    }
}
