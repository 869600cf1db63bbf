/*
 * Fills a spinner with every exercise, sorted by name, and inserts the chosen exercise's id with a
 * number of minutes into my_exercises, then finishes with RESULT_OK. One DBMain stays open for the
 * activity's whole life, because the spinner's cursor reads from it; it is closed in onDestroy.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

// Adds a my_exercises row: the chosen exercise and its minutes
public class AddToExercises extends Activity {

    DBMain db;
    Spinner exercise;
    EditText minutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_exercises);
        db = new DBMain(this);
        exercise = (Spinner) findViewById(R.id.exercise_spinner);
        minutes = (EditText) findViewById(R.id.minutes);
        // The id is aliased to _id because SimpleCursorAdapter requires a column of that name, and
        // the spinner's selected item id is then the exercise id.
        Cursor c = db.queryDB("select id as _id, name from exercises order by name");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.spinner_item, c,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        exercise.setAdapter(adapter);
    }

    public void addExercise(View v) {
        double q = AddToProgress.parse(minutes.getText().toString(), 0);
        // Minutes that are zero, negative or not a number, or no selection at all (which gives a
        // negative id), leave the screen open without inserting.
        if (q <= 0 || exercise.getSelectedItemId() < 0) return;
        db.execSQL("insert into my_exercises (id, quantity) values (?, ?)",
                new Object[]{exercise.getSelectedItemId(), q});
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
