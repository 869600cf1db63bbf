/*
 * Lists the user's logged exercises, each with its quantity and computed calories, and lets
 * checked entries be deleted or new ones added. setupListView runs a joined query and installs a
 * new ExercisesCursorAdapter each time. It is called at start, after a deletion and after
 * returning from the add screen. The delete button is visible only while the adapter reports
 * checked items.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.Locale;

public class MyExercises extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView list;
    ExercisesCursorAdapter sc;
    DBMain db;
    Button add, del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_my_exercises);
        db = new DBMain(this);
        list = (ListView) findViewById(R.id.list);
        list.setClickable(true);
        list.setItemsCanFocus(false);
        list.setOnItemClickListener(this);

        add = (Button) findViewById(R.id.addBtn);
        add.setOnClickListener(this);
        del = (Button) findViewById(R.id.delBtn);
        del.setOnClickListener(this);
        del.setVisibility(View.GONE);

        setupListView();

    }

    protected void setupListView() {

        String[] from = {"name", "q", "total_cals"};

        // The exercise id is aliased _id, the column CursorAdapter requires. Total calories are
        // quantity times calories per minute, for example 30 × 8.5 = 255.
        String query = "select e.id as _id,e.name as name,e.cals_per_min as cpm," +
                "my.quantity as q, (my.quantity*e.cals_per_min) as total_cals " +
                "from my_exercises my left join exercises e on e.id=my.id";

        final Cursor c = db.queryDB(query);
        // The old adapter's cursor is closed only after the new query has run, just before its
        // adapter is replaced.
        if (sc != null) sc.getCursor().close();

        sc = new ExercisesCursorAdapter(this, R.layout.exercises_list_item, c, from,
                new int[]{R.id.name, R.id.time_label, R.id.total_cals});

        list.setAdapter(sc);

        setButtonsVisibility();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    public void setButtonsVisibility() {
        // Shows the delete button only while the adapter counts at least one checked row.
        if (sc.checkedCount > 0) {
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
    }

    public void addBtnClick(View view) {
        Intent i = new Intent(this, AddToExercises.class);
        startActivityForResult(i, 0);
    }

    public void delBtnClick(View view) {
        String query;
        DBMain db = new DBMain(this);
        // The indexes of checkedItems are treated as list positions. Each checked row deletes
        // every my_exercises row whose id equals that row's _id.
        for (int i = 0; i < sc.checkedItems.size(); i++) {
            if (sc.checkedItems.get(i)) {
                Cursor t = (Cursor) list.getItemAtPosition(i);

                query = "delete from my_exercises " +
                        "where id = " + t.getInt(t.getColumnIndex("_id"));

                db.execSQL(query);
            }
        }
        // The DBMain opened for the deletes is closed before the list is rebuilt from the field's
        // connection.
        db.close();

        setupListView();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by their view ids.
        if (view.getId() == R.id.addBtn) {
            addBtnClick(view);
        }
        if (view.getId() == R.id.delBtn) {
            delBtnClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        // The list is rebuilt whatever the result code, so an add made on the child screen shows
        // up.
        setupListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_excercises, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
