package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database access of the older screens. Each instance holds its own connection, so closing one
 * leaves the others open.
 */
public class DBMain {
    private final DatabaseOpenHelper helper;
    private final SQLiteDatabase db;

    public DBMain(Context context) {
        helper = new DatabaseOpenHelper(context);
        db = helper.getWritableDatabase();
    }

    public Cursor queryDB(String query) {
        return db.rawQuery(query, null);
    }

    public void execSQL(String query) {
        db.execSQL(query);
    }

    public void execSQL(String query, Object[] args) {
        db.execSQL(query, args);
    }

    public void close() {
        helper.close();
    }
}
