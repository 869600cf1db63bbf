/*
 * Opens the app's SQLite database fatburnpro.db at schema version 1 through SQLiteAssetHelper,
 * which provides the database from the app's assets.
 */
package su.cyririx.fatburnpro;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

// Used to open SQLite database from assets
public class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "fatburnpro.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
