/*
 * Shows a product name and four nutrient labels (prots, fats, carbs, cals), seeded from the intent
 * extras, with "0" for any extra that is missing. Tapping a label opens a ProductParamsDialog set
 * up for that nutrient. Save inserts a food_catalog row through a short-lived DBMain and returns
 * the name as the result. store and values are package-level, so a subclass such as EditProduct
 * can replace store while reusing the same form and values.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Adds a product to food_catalog. The name comes from the "product_name" extra, and each nutrient
 * per 100 g is picked through ProductParamsDialog. The result carries the saved name.
 */
public class AddProductToDB extends Activity {

    EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_to_db);
        name = (EditText) findViewById(R.id.product_name);
        Intent i = getIntent();
        name.setText(i.getStringExtra("product_name"));
        setValue(R.id.prots_value, i.getStringExtra("prots"));
        setValue(R.id.fats_value, i.getStringExtra("fats"));
        setValue(R.id.carbs_value, i.getStringExtra("carbs"));
        setValue(R.id.cals_value, i.getStringExtra("cals"));
    }

    private void setValue(int id, String value) {
        ((TextView) findViewById(id)).setText(value == null ? "0" : value);
    }

    /**
     * Reads a label back as a number, taking a comma as the decimal point; text that does not
     * parse counts as 0.
     */
    double value(int id) {
        return AddToProgress.parse(((TextView) findViewById(id)).getText().toString(), 0);
    }

    public void editValue(View v) {
        ProductParamsDialog d = new ProductParamsDialog(this, true, null);
        d.result = v.getId();
        d.value = value(v.getId());
        d.step = 1;
        d.min = 0;
        // Calories may go up to 900 per 100 g; every other nutrient is capped at 100.
        d.max = v.getId() == R.id.cals_value ? 900 : 100;
        d.format = "0.#";
        d.showGrams = v.getId() != R.id.cals_value;
        d.title = name.getText().toString();
        d.show();
    }

    public void save(View v) {
        // A blank or whitespace-only name saves nothing and leaves the screen open.
        if (name.getText().toString().trim().equals("")) return;
        DBMain db = new DBMain(this);
        store(db);
        db.close();
        Intent result = new Intent();
        // The returned name is the text as typed, without trimming.
        result.putExtra("product_name", name.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The new NDB_No is one above the current maximum, or 1 on an empty table: a maximum of 1500
     * gives 1501.
     */
    void store(DBMain db) {
        // A new NDB_No lets the older screens join their meal_log rows to the product.
        db.execSQL("insert into food_catalog (NDB_No, Long_Desc, prots, fats, carbs, cals) values "
                + "((select ifnull(max(NDB_No), 0) + 1 from food_catalog), ?, ?, ?, ?, ?)", values());
    }

    /**
     * The order must match the placeholders in store: name, then prots, fats, carbs and cals.
     */
    Object[] values() {
        return new Object[]{name.getText().toString(), value(R.id.prots_value), value(R.id.fats_value),
                value(R.id.carbs_value), value(R.id.cals_value)};
    }
}
