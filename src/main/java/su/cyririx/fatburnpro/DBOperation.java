/*
 * Runs SQL on a background thread and then, on the UI thread, calls a public method of the context
 * that takes a Cursor. params[0] holds the SQL and params[1] the callback name. A third parameter
 * of "cuid" selects write mode, where the statements run in one transaction and the callback gets
 * a null cursor; with only two parameters, params[0] runs as a query and its cursor is handed to
 * the callback.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Method;

//Database Async operation
public class DBOperation extends AsyncTask<String, Void, String> {

    private Context mContext;
    private DatabaseAccess databaseAccess;
    private Cursor cursor;
    private static String LOG_TAG = "DBOperation";
    private String methodName;

    public DBOperation(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // At least two parameters are needed; the name is kept in a field for onPostExecute.
        methodName = params[1];
        Log.d(LOG_TAG, "param = " + params[0]);
        databaseAccess = DatabaseAccess.getInstance(mContext);
        // Opens the shared database if it was never opened or has since been closed.
        if (databaseAccess.database==null || !databaseAccess.database.isOpen()) databaseAccess.open();
        if (params.length > 2) {
            if (params[2]=="cuid"){
                // Statements are split at every semicolon, and split drops trailing empty pieces,
                // so "insert ...;update ...;" yields two statements.
                String[] queries = params[0].split(";");
                databaseAccess.database.beginTransaction();
                for (int i=0;i<queries.length;i++){
                    Log.d(LOG_TAG,queries[i]);
                    databaseAccess.execSQL(queries[i]);
                }
                databaseAccess.database.setTransactionSuccessful();
                databaseAccess.database.endTransaction();
            }
        } else {
            // Kept in a field because onPostExecute, not this method, hands it to the callback.
            cursor = databaseAccess.queryDB(params[0]);
        }
        return "success";
    }

    @Override
    protected void onProgressUpdate(Void... voids) {
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // getMethod finds only public methods, inherited ones included. A missing or
            // differently typed method throws, which is caught below, so the callback is skipped
            // and the stack trace is printed.
            Method m = mContext.getClass().getMethod(methodName, Cursor.class);
            m.invoke(mContext, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
