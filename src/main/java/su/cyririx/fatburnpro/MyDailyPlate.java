/*
 * Shows a day's meal log, grouped into five meal groups, with totals against the profile's daily
 * calorie target. The day is held in time and dateStr, and the arrow handlers shift it by 24
 * hours. setDate relabels the header, and fillListView reloads the log rows whose time column
 * equals that formatted date. Returning from a child screen re-reads the day from the database. On
 * each start a launch counter in the profile store is increased, and an interstitial ad is shown
 * when the stored ad interval divides it.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyDailyPlate extends Activity {

    DBMain db;
    ProfileDB pdb;
    ExpListAdapter adapter;
    ExpandableListView listView;
    TextView total_cals_label, total_carbs_label, total_prots_label, total_fats_label, total_cals_from_exercises_label;
    TextView day_of_week_label, date_label;
    Date date;
    String dateStr;
    /**
     * Milliseconds of the day being shown; it starts at the current moment and moves one day at a
     * time.
     */
    long time = System.currentTimeMillis();

    private InterstitialAd interstitial;
    /**
     * Launch counter read from the profile before this start's increment; displayInterstitial
     * tests it.
     */
    Integer dp_runtimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The Russian locale also sets the month names SimpleDateFormat produces. The day's rows
        // are matched by that formatted string, so the stored and the queried dates must be made
        // under the same locale.
        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_my_daily_plate);

        // вызвано из будильника или ведём обычным способом?
        if (getIntent().getStringExtra("byAlarm") != null) {
            AlarmDialog a = new AlarmDialog(this, true, null);
            a.group = getIntent().getIntExtra("group", 0);
            a.show();
        }

        listView = (ExpandableListView) findViewById(R.id.info);

        total_cals_label = (TextView) findViewById(R.id.total_cals);
        total_carbs_label = (TextView) findViewById(R.id.total_carbs);
        total_prots_label = (TextView) findViewById(R.id.total_prots);
        total_fats_label = (TextView) findViewById(R.id.total_fats);
        total_cals_from_exercises_label = (TextView) findViewById(R.id.total_cals_from_exercises);
        pdb = new ProfileDB(this);

        ArrayList<ArrayList<FoodItemData>> groupData = new ArrayList<ArrayList<FoodItemData>>();

        // One child list for each of the five meal groups. fillListView indexes them by the group
        // column, so stored groups must lie between 0 and 4.
        for (int i = 0; i < 5; i++) {

            ArrayList<FoodItemData> childData = new ArrayList<FoodItemData>();

            groupData.add(childData);
        }

        adapter = new ExpListAdapter(this,groupData);

        date = new Date(time);
        dateStr = new SimpleDateFormat("d MMMM yyyy").format(date);

        db = new DBMain(this);

        listView.setAdapter(adapter);

        setDate(time);

        // A daily_cals value of "0" marks an unfilled profile, and the user is prompted to
        // complete it.
        if (pdb.getValue("daily_cals").equals("0")) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_profile), Toast.LENGTH_LONG).show();
        }

        fillListView(time);

        createAd();
    }

    void createAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        // The ad is shown from the load callback, so it only appears once loading has finished.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        // The stored counter is increased on every start. The value tested later is the one read
        // before the increase.
        dp_runtimes = Integer.parseInt(pdb.getValue("dp_runtimes"));
        pdb.setValue("dp_runtimes", String.valueOf((dp_runtimes + 1)));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        new SendInfoTask(this).execute("");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            // The ad shows only when the counter is a multiple of the admob interval. Example:
            // with interval 3, a read value of 3 shows the ad and the stored counter is reset to
            // 1.
            if ((dp_runtimes%Integer.parseInt(pdb.getValue("admob")) == 0))
            {
                interstitial.show();

                pdb.setValue("dp_runtimes", "1");
            }
        }
    }

    public void setDate(long time_p) {
        day_of_week_label = (TextView)findViewById(R.id.day_of_week_label);
        date_label = (TextView)findViewById(R.id.date_label);

        date_label.invalidate();
        date_label.postInvalidate();

        date = new Date(time_p);
        dateStr = new SimpleDateFormat("d MMMM yyyy").format(date);
        day_of_week_label.setText(new SimpleDateFormat("EEEE").format(date));
        date_label.setText(new SimpleDateFormat("d MMMM yyyy").format(date));

        day_of_week_label.invalidate();
        day_of_week_label.postInvalidate();

        // The adapter is given the same formatted date string that is used to query meal_log.
        adapter.time = new SimpleDateFormat("d MMMM yyyy").format(date);
    }

    public void fillListView(long time_p) {
        Cursor c;
        FoodItemData fi;

        // Rows are matched on the exact date string in meal_log.time. The left join brings in the
        // catalog's per-unit nutrients.
        final String query = "select * from meal_log ml left join food_catalog fl on fl.NDB_No=ml.NDB_No " +
                "where ml.time = \"" + dateStr + "\"";

        // All five groups are emptied first so that switching days does not mix in rows from
        // another day.
        for (int i=0; i<5;i++) {
            ((ArrayList<FoodItemData>)adapter.getGroup(i)).clear();
        }

        c = db.queryDB(query);

        if (c.moveToFirst()) {
            fi = new FoodItemData();
            fi.name = c.getString(c.getColumnIndex("Long_Desc"));
            fi.prots = c.getDouble(c.getColumnIndex("prots"));
            fi.carbs = c.getDouble(c.getColumnIndex("carbs"));
            fi.fats = c.getDouble(c.getColumnIndex("fats"));
            // Only calories are multiplied by quantity here. Example: 2.5 per unit and quantity
            // 200 give 500.
            fi.cals = c.getDouble(c.getColumnIndex("cals"))*c.getDouble(c.getColumnIndex("quantity"));
            fi.weight = c.getDouble(c.getColumnIndex("quantity"));
            ((ArrayList<FoodItemData>)adapter.getGroup(c.getInt(c.getColumnIndex("group")))).add(fi);

            while(c.moveToNext()) {
                fi = new FoodItemData();
                fi.name = c.getString(c.getColumnIndex("Long_Desc"));
                fi.prots = c.getDouble(c.getColumnIndex("prots"));
                fi.carbs = c.getDouble(c.getColumnIndex("carbs"));
                fi.fats = c.getDouble(c.getColumnIndex("fats"));
                fi.cals = c.getDouble(c.getColumnIndex("cals"))*c.getDouble(c.getColumnIndex("quantity"));
                fi.weight = c.getDouble(c.getColumnIndex("quantity"));
                ((ArrayList<FoodItemData>)adapter.getGroup(c.getInt(c.getColumnIndex("group")))).add(fi);
            }
            refreshCalLabels();
        } else {
            // With no rows for the day, the food totals are set to zero and only the exercise
            // total is refreshed.
            refreshCalLabels(0);
        }

        c.close();
        adapter.notifyDataSetChanged();
    }

    public void lessClick(View view) {
        // 86400000 ms is 24 hours. dateStr is recomputed here as well as in setDate, and
        // fillListView queries on it.
        time = time - 86400000;
        date = new Date(time);
        dateStr = new SimpleDateFormat("d MMMM yyyy").format(date);

        setDate(time);
        fillListView(time);
    }

    public void moreClick(View view) {
        time = time + 86400000;
        date = new Date(time);
        dateStr = new SimpleDateFormat("d MMMM yyyy").format(date);

        setDate(time);
        fillListView(time);
    }

    /**
     * Sums the per-group figures the adapter reports into daily totals and formats them with at
     * most one decimal.
     */
    protected void refreshCalLabels() {
        double total_cals = 0, total_carbs = 0, total_prots = 0, total_fats = 0;

        for (int i = 0; i < 5; i++) {
            FoodItemData fid = adapter.getGroupData(i);
            total_cals = total_cals + fid.cals;
            total_carbs = total_carbs + fid.carbs;
            total_prots = total_prots + fid.prots;
            total_fats = total_fats + fid.fats;
        }

        DecimalFormat df = new DecimalFormat("##.#");

        // The target may be stored with a decimal comma, which is changed to a dot before parsing:
        // "1800,5" becomes 1800.5.
        total_cals_label.setText(df.format(total_cals) + " / " + df.format(Double.parseDouble(pdb.getValue("daily_cals").replaceAll(",","."))));

        // Red only when a positive target is exceeded. Example: 2100 eaten against 1800 turns red,
        // and any total against a target of 0 stays grey.
        if ((total_cals > Double.parseDouble(pdb.getValue("daily_cals").replaceAll(",",".") ) ) &&
                (Double.parseDouble(pdb.getValue("daily_cals").replaceAll(",",".") ) > 0)) {
            total_cals_label.setTextColor(getResources().getColor(R.color.red));
        } else {
            total_cals_label.setTextColor(getResources().getColor(R.color.dark_grey));
        }

        total_carbs_label.setText(df.format(total_carbs));
        total_fats_label.setText(df.format(total_fats));
        total_prots_label.setText(df.format(total_prots));

        // Sums quantity times calories per minute over all rows in my_exercises. Rows whose
        // exercise is missing from the join add nothing.
        Cursor t = db.queryDB("select sum(my.quantity*e.cals_per_min) as total_cals_from_exercises " +
                "from my_exercises my left join exercises e on e.id=my.id");

        if (t.moveToFirst()) {
            // SUM over no rows yields NULL, which is shown as "0".
            if (t.getString(t.getColumnIndex("total_cals_from_exercises")) != null)
            {
                total_cals_from_exercises_label.setText(t.getString(t.getColumnIndex("total_cals_from_exercises")));
            } else {
                total_cals_from_exercises_label.setText("0");
            }
        }
        t.close();
    }

    /**
     * The mode argument selects resetting the food labels to zero. The exercise total is refreshed
     * whatever the mode.
     */
    protected void refreshCalLabels(int mode) {

        // 0ой режим для случая, в день не было ни единой записи
        if (mode == 0) {
            total_cals_label.setText("0");
            total_carbs_label.setText("0");
            total_fats_label.setText("0");
            total_prots_label.setText("0");
        }

        Cursor t = db.queryDB("select sum(my.quantity*e.cals_per_min) as total_cals_from_exercises " +
                "from my_exercises my left join exercises e on e.id=my.id");

        if (t.moveToFirst()) {
            if (t.getString(t.getColumnIndex("total_cals_from_exercises")) != null)
            {
                total_cals_from_exercises_label.setText(t.getString(t.getColumnIndex("total_cals_from_exercises")));
            } else {
                total_cals_from_exercises_label.setText("0");
            }
        }
        t.close();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {

        FoodItemData fi;
        Double prots, carbs, fats, cals, quantity_d;
        String NDB_No, name, dateStr_tmp;
        int group;
        Date date_tmp;

        // Any returned intent causes the day to be reloaded from meal_log, where the chosen
        // product has already been stored. quantity may use a decimal comma, and it must be
        // present or parsing fails.
        if (data != null) {
            group = data.getIntExtra("group",0);
            name = data.getStringExtra("Long_Desc");
            prots = data.getDoubleExtra("prots", 0);
            carbs = data.getDoubleExtra("carbs", 0);
            fats = data.getDoubleExtra("fats", 0);
            cals = data.getDoubleExtra("cals", 0);
            NDB_No = data.getStringExtra("NDB_No");
            quantity_d = Double.parseDouble(data.getStringExtra("quantity").replaceAll(",","."));

            date_tmp = new Date(time);
            dateStr_tmp = new SimpleDateFormat("d MMMM yyyy").format(date_tmp);

            fi = new FoodItemData();
            fi.name = name;
            fi.carbs = carbs;
            fi.fats = fats;
            fi.prots = prots;
            fi.cals = cals;
            fi.weight = quantity_d;

            fillListView(time);

            adapter.notifyDataSetChanged();
        }

    }

}
