/*
 * Wraps the application so that database files live under a chosen directory. getDatabasePath
 * joins that directory with the name and calls AppUtils.createFile on the result before returning
 * it, and both openOrCreateDatabase overloads open through that path.
 */
package app.backup;

import android.app.Application;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.util.AppUtils;

import java.io.File;

public final class DatabaseDirContext extends ContextWrapper {
    public final String directory;

    public DatabaseDirContext(Application application, String directory) {
        super(application);
        this.directory = directory;
    }

    @Override
    public final File getDatabasePath(String name) {
        File file = new File(this.directory, name);
        AppUtils.createFile(file.getAbsolutePath(), false);
        return file;
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory) {
        // mode, cursorFactory and, in the overload below, the error handler are ignored; passing a
        // null factory makes SQLite use its default cursor.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
