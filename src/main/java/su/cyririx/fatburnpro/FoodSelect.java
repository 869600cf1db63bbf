/*
 * Lets the user search the food catalog and pick a product, then records a weighed portion of it
 * in the meal log. Every edit of the search box rebuilds a LIKE filter through searchCondition and
 * swaps a fresh cursor into the list, closing the old one. Tapping a row stores its position and
 * opens a weight dialog preset with that product's per-unit nutrients. closeAndAdd then reads the
 * same row again, inserts a meal_log row and returns the scaled values to the caller. onItemClick
 * must run before closeAndAdd, because it creates resultI and sets itemPos.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class FoodSelect extends Activity implements AdapterView.OnItemClickListener {

    ImageButton searchBut;
    EditText search;
    DBMain db;
    Cursor c;
    SimpleCursorAdapter sc;
    ListView list;
    Intent resultI;
    /**
     * Position of the tapped row in the current adapter; closeAndAdd reads the product back from
     * this position.
     */
    int itemPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView; here it is also done before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Forces Russian as the default locale and as the resource configuration, so localized
        // strings and date formats come out in Russian whatever the device is set to.
        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_food_select);
        db = new DBMain(this);

        searchBut = (ImageButton) findViewById(R.id.searchBut);
        search = (EditText) findViewById(R.id.editText);

        search.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Enter only hides the soft keyboard and consumes the key, so no newline is typed;
                // the results are already current because the text watcher searches on each edit.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    result = true;
                }
                return result;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches again after every change to the text, so the list follows the typing
                // with no press of the search button.
                searchClick(searchBut);
            }
        });

        list = (ListView) findViewById(R.id.listView);
        list.setOnItemClickListener(this);

        // по умолчанию выводим весь список
        searchClick(findViewById(R.id.searchBut));

    }

    public String searchCondition(String s) {

        // Splitting on single spaces turns runs of spaces into empty tokens; in multi-word mode
        // the length check below drops them. Trimmed empty input gives one empty token, which
        // becomes a match-all filter.
        String[] tmp = s.trim().split(" ");
        ArrayList<String> orig = new ArrayList<String>();
        String q = "";

        if (tmp.length == 1) {
            // в фразе нет пробелов — ищем по одному слову

            if (tmp[0].equals("")) {
                // Matches every row whose Long_Desc is not null, so an empty box lists the whole
                // catalog.
                q = "Long_Desc like \"%\"";
            } else {
                orig.add(tmp[0].trim());

                // Each word is tried in two forms: capitalized, and as typed. Example: "egg" gives
                // (Long_Desc like "%Egg%" or Long_Desc like "%egg%").
                tmp[0] = tmp[0].substring(0, 1).toUpperCase() + tmp[0].substring(1).toLowerCase();
                tmp[0] = tmp[0].trim();

                // Words of six or more characters lose their last two so that other endings also
                // match. For example, "chicken" becomes "Chick" and "chick".
                if (tmp[0].length() >= 6) {
                    orig.set(0, orig.get(0).substring(0, orig.get(0).length() - 2).trim());
                    tmp[0] = tmp[0].substring(0, tmp[0].length() - 2).trim();
                }

                // Double quotes inside the word are doubled, so the word stays inside its
                // double-quoted SQL literal.
                q = "(Long_Desc like \"%" + tmp[0].replace("\"", "\"\"") + "%\"" + " or Long_Desc like \"%" + orig.get(0).replace("\"", "\"\"") + "%\") ";
            }

        } else {
            // ищем по всем словам (слова короче двух букв не рассматриваются)

            for (int i = 0; i < tmp.length; i++) {
                // Tokens shorter than two characters add no clause but are still appended to orig,
                // so orig.get(i) stays in step with tmp[i].
                if (tmp[i].length() >= 2) {
                    orig.add(tmp[i].trim());

                    tmp[i] = tmp[i].substring(0, 1).toUpperCase() + tmp[i].substring(1).toLowerCase();
                    tmp[i] = tmp[i].trim();

                    // длинные слова (от 6 символов) укорачиваем на 2 символа, чтобы искать по основе
                    if (tmp[i].length() >= 6) {
                        orig.set(i, orig.get(i).substring(0, orig.get(i).length() - 2));
                        tmp[i] = tmp[i].substring(0, tmp[i].length() - 2);
                    }

                    q = q + "(Long_Desc like \"%" + tmp[i].replace("\"", "\"\"") + "%\"" + " or Long_Desc like \"%" + orig.get(i).replace("\"", "\"\"") + "%\") ";
                    // Each clause ends with "and"; the closing 1=1 below makes the trailing "and"
                    // valid. "chicken breast" gives two clauses, on Chick/chick and Brea/brea,
                    // ANDed with 1=1.
                    q = q + " and ";
                } else {
                    orig.add(tmp[i].trim());
                }
            }
            q += " 1=1 ";
        }

        return q;
    }

    public void searchClick(View view) {
        String q = search.getText().toString();
        String query = "select * from food_catalog where " + searchCondition(q);
        // The previous cursor is closed before the new query replaces it, because the old adapter
        // is being discarded.
        if (c != null) c.close();
        c = db.queryDB(query);

        RelativeLayout n_found = (RelativeLayout) findViewById(R.id.nothing_found);
        // The "nothing found" panel is visible only when the query returns no rows.
        if (c.getCount() == 0) {
            n_found.setVisibility(View.VISIBLE);
        } else {
            n_found.setVisibility(View.INVISIBLE);
        }

        String[] from = { "Long_Desc" };
        int[] to = { R.id.text1 };

        sc = new SimpleCursorAdapter(this, R.layout.list_item, c, from, to);
        list.setAdapter(sc);

    }

    public void startAddProductToDB(View view) {
        Intent i = new Intent(this, AddProductToDB.class);
        // The current search text goes to the add-product screen as the proposed name, under
        // request code 1.
        i.putExtra("product_name", search.getText().toString());

        RelativeLayout n_found = (RelativeLayout) findViewById(R.id.nothing_found);
        n_found.setVisibility(View.INVISIBLE);

        startActivityForResult(i, 1);
    }

    /**
     * Each nutrient is the row's per-unit value times weight. For example, prots 0.2 and weight
     * 150 give 30.0. resultI must already exist, so this runs only after onItemClick.
     */
    public void closeAndAdd(double weight) {
        Cursor t = (Cursor) sc.getItem(itemPos);
        String name = t.getString(t.getColumnIndex("Long_Desc"));

        resultI.putExtra("quantity", String.valueOf(weight));
        resultI.putExtra("group",getIntent().getIntExtra("group", 0));
        resultI.putExtra("Long_Desc", name);
        resultI.putExtra("NDB_No", t.getString(t.getColumnIndex("NDB_No")));
        resultI.putExtra("prots", t.getDouble(t.getColumnIndex("prots")) * weight);
        resultI.putExtra("carbs", t.getDouble(t.getColumnIndex("carbs")) * weight);
        resultI.putExtra("fats", t.getDouble(t.getColumnIndex("fats")) * weight);
        resultI.putExtra("cals", t.getDouble(t.getColumnIndex("cals")) * weight);

        int group = getIntent().getIntExtra("group", 0);
        String desc = t.getString(t.getColumnIndex("Long_Desc"));
        String NDB_No = t.getString(t.getColumnIndex("NDB_No"));

        // The meal_log row takes the date string and meal group from the intent that started this
        // screen. group defaults to 0 when the extra is absent.
        String mytime = getIntent().getStringExtra("time");

        // Quotes in the time and name values are doubled to escape them within the SQL literals;
        // NDB_No and weight are inserted as bare values.
        String day_sql = "insert into meal_log (NDB_No,time,Long_Desc," +
                "`group`,quantity) " +
                "values (" + String.valueOf(NDB_No) + ",\"" +
                mytime.replaceAll("\"","\"\"") + "\",\"" +
                desc.replaceAll("\"","\"\"") + "\"," +
                group + "," +
                String.valueOf(weight) + ")";

        db.execSQL(day_sql);

        // The insert is written before the result is set and the activity closes, so a caller that
        // reloads from meal_log will see the new row.
        db.close();

        setResult(RESULT_OK, resultI);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A fresh result intent for each tap, so extras from an earlier selection are not carried
        // over.
        resultI = new Intent();
        ProductWeightDialog d;

        itemPos = position;

        // The dialog steps by 1, ranges from 20 to 1000 and starts at 100, and shows the product's
        // per-unit nutrients with no decimals.
        d = new ProductWeightDialog(this, true, null);
        d.step = 1.0;
        d.min = 20;
        d.max = 1000;
        d.value = 100.0;

        Cursor t = (Cursor) sc.getItem(itemPos);
        String name = t.getString(t.getColumnIndex("Long_Desc"));

        d.name = name;
        d.prots = t.getDouble(t.getColumnIndex("prots"));
        d.carbs = t.getDouble(t.getColumnIndex("carbs"));
        d.fats = t.getDouble(t.getColumnIndex("fats"));
        d.cals = t.getDouble(t.getColumnIndex("cals"));
        d.format = "0";

        d.show();

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String s = data.getStringExtra("product_name");
            if (s != null) {
                // Setting the text fires the text watcher, so the list is re-filtered on the
                // returned name.
                search.setText(s);
            }
        }

        // Runs the search again even when the result was cancelled or had no name, so a newly
        // added product appears in the list.
        searchClick(searchBut);
    }

}
