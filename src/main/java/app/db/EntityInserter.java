package app.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.Preference;

/**
 * Inserts rows into one table of the work database; kind 1 writes a Preference, replacing the
 * row with the same key.
 */
public final class EntityInserter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public EntityInserter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        Preference preference = (Preference) entity;
        if (preference.getKey() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, preference.getKey());
        }
        if (preference.getValue() == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, preference.getValue());
        }
    }
}
