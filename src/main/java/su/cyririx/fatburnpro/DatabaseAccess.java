package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one shared connection to the app's database. getInstance opens it when it is not open, so
 * callers that never call open() (receivers, dialogs) can use it at once.
 */
public class DatabaseAccess {
    private static DatabaseAccess instance;
    private final SQLiteOpenHelper openHelper;
    public SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        openHelper = new DatabaseOpenHelper(context);
    }

    public static synchronized DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        if (instance.database == null || !instance.database.isOpen()) {
            instance.open();
        }
        return instance;
    }

    public synchronized void open() {
        database = openHelper.getWritableDatabase();
    }

    public Cursor queryDB(String query) {
        return database.rawQuery(query, null);
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }
}
