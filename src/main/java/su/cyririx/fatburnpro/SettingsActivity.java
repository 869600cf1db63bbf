/*
 * Shows the stored profile (gender, age, body measurements, goal) and derives a daily calorie
 * target and a body-fat percentage from it. Each refresh runs the same path: getSettings queries
 * the profile table, finishGetSettings copies every key/value row into the settings map and fills
 * the views, then calcDailyCalories and calcFatPercentage read that map. Tapping a row opens a
 * chooser dialog, and dismissing any dialog re-runs getSettings, so the screen and the saved
 * calorie value follow each edit. The calorie result is also written back to the profile row keyed
 * daily_cals.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static java.lang.Math.pow;
import static java.lang.Math.round;

public class SettingsActivity extends Activity {

    /**
     * Latest profile snapshot, rebuilt on every finishGetSettings; both calc methods read it, so
     * they must run only after it has been filled.
     */
    Map<String, String> settings;
    ImageView gender;
    TextView age, height, weight, goal, hips, abdomen, iliac;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        new Ads(this, (LinearLayout) findViewById(R.id.adView), false);

        gender = (ImageView) findViewById(R.id.gender);
        age = (TextView) findViewById(R.id.age);
        height = (TextView) findViewById(R.id.height);
        weight = (TextView) findViewById(R.id.weight);
        goal = (TextView) findViewById(R.id.goal);
        hips = (TextView) findViewById(R.id.hips);
        abdomen = (TextView) findViewById(R.id.abdomen);
        iliac = (TextView) findViewById(R.id.iliac);

        getSettings();
    }

    public void getSettings() {

        DBOperation dbt = new DBOperation(SettingsActivity.this);
        // The second argument matches the name of finishGetSettings, which takes the resulting
        // profile Cursor.
        dbt.execute("select * from profile", "finishGetSettings");
    }

    public void finishGetSettings(Cursor cursor) {

        settings = new HashMap<String, String>();

        // An empty table leaves the map empty; every view then keeps its text and both
        // calculations bail out without showing anything.
        if (cursor.moveToFirst()) {

            do {
                // Duplicate keys keep the last row read, since HashMap.put overwrites.
                settings.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
            }

            while (cursor.moveToNext());
        }

        for (Map.Entry<String, String> entry : settings.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();

            // Keys without a case here, such as daily_cals, are ignored.
            switch (key) {

                case "gender":

                    // Stored 0 picks the male drawable and any other number the female one; a
                    // non-numeric value throws NumberFormatException.
                    if (Integer.parseInt(value) == 0)
                        gender.setBackgroundResource(R.drawable.male);
                    else
                        gender.setBackgroundResource(R.drawable.female);

                    break;

                case "age":

                    age.setText(value);

                    break;

                case "weight":

                    weight.setText(value);

                    break;

                case "height":

                    height.setText(value);

                    break;

                case "goal":
                    // A goal other than 0, 1 or 2 leaves the previous label text in place.
                    if (value.equals("0"))
                        goal.setText(this.getString(R.string.weight_loss));
                    if (value.equals("1"))
                        goal.setText(this.getString(R.string.weight_keep));
                    if (value.equals("2"))
                        goal.setText(this.getString(R.string.weight_gain));

                    break;

                case "hips":

                    hips.setText(value);

                    break;

                case "abdomen":

                    abdomen.setText(value);

                    break;

                case "iliac":

                    iliac.setText(value);

                    break;
            }
        }

        calcDailyCalories();
        calcFatPercentage();
    }

    public void startMyProgress(View view) {

        Intent intent = new Intent(this, MyProgressActivity.class);
        startActivityForResult(intent, 0);
    }

    public void selectGender(View view) {

        GenderChooserDialog genderDialog = new GenderChooserDialog(SettingsActivity.this);

        genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                getSettings();
            }
        });
        genderDialog.show();
    }

    public void selectGoal(View view) {

        GoalChooserDialog goalDialog = new GoalChooserDialog(SettingsActivity.this);

        goalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getSettings();
            }
        });
        goalDialog.show();

    }


    public void selectNumber(View view) {

        String title = "", type = "";
        // These defaults, with an empty title and type, reach the dialog only when the tapped view
        // matches none of the cases below.
        int from = 10, to = 100, value = 50;

        int viewId = view.getId();

        switch (viewId) {

            case R.id.age_row:
                type = "age";
                title = getString(R.string.age_picker_title);
                from = 18;
                to = 100;
                value = 20;
                break;

            case R.id.weight_row:
                type = "weight";
                title = getString(R.string.weight_picker_title);
                from = 30;
                to = 200;
                value = 50;
                break;

            case R.id.height_row:
                type = "height";
                title = getString(R.string.height_picker_title);
                from = 120;
                to = 250;
                value = 150;
                break;

            case R.id.hips_row:
                type = "hips";
                title = getString(R.string.hips_picker_title);
                from = 50;
                to = 200;
                value = 80;
                break;

            case R.id.abdomen_row:
                type = "abdomen";
                title = getString(R.string.abdomen_picker_title);
                from = 40;
                to = 250;
                value = 80;
                break;

            case R.id.iliac_row:
                type = "iliac";
                title = getString(R.string.iliac_picker_title);
                from = 50;
                to = 250;
                value = 80;
                break;
        }

        // from and to bound the picker and value is its starting number; type is the profile key
        // the new number belongs to.
        NumberChooserDialog numberDialog = new NumberChooserDialog(SettingsActivity.this, from, to, value, title, type);

        numberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloading after dismissal refreshes the views and recomputes both results with
                // the changed value.
                getSettings();
            }
        });
        numberDialog.show();
    }

    public void calcDailyCalories() {

        // A missing key leaves the views as they are.
        if (!settings.keySet().containsAll(Arrays.asList("goal", "age", "gender", "height", "weight")))
            return;
        // A non-numeric value in any of these keys throws here, since only presence is checked
        // above.
        int goalD = Integer.parseInt(settings.get("goal"));
        double ageD = Double.parseDouble(settings.get("age"));
        // Shifting by one makes stored gender 0 compare as 1 below, which selects the first
        // formula.
        double genderD = Double.parseDouble(settings.get("gender")) + 1;
        double heightD = Double.parseDouble(settings.get("height"));
        double weightD = Double.parseDouble(settings.get("weight"));
        DecimalFormat df = new DecimalFormat("0.0");

        TextView cal_label = (TextView) findViewById(R.id.daily_cals_value);
        TableLayout dailyCals = (TableLayout) findViewById(R.id.daily_cals);

        // A zero in any of these fields hides the calorie table instead of showing a result from
        // incomplete data.
        if (weightD == 0 || ageD == 0 || heightD == 0)
            dailyCals.setVisibility(View.GONE);

        else {

            double resultD;

            // Example with stored gender 0, weight 70, height 175, age 30: 66.5 + 962.5 + 875.525
            // - 203.25 = 1701.275.
            if (genderD == 1)
                resultD = 66.5 + (13.75 * weightD) + (5.003 * heightD) - (6.775 * ageD);
            else {
                resultD = 655.1 + (9.563 * weightD) + (1.850 * heightD) - (4.676 * ageD);
            }

            // Continuing the example: maintain = round(2041.53) = 2042, and gain = round(1701.275
            // * 1.65) = 2807.
            double maintain = Math.round(1.2 * resultD);
            double gain = Math.round(resultD * 1.375 + resultD * 1.375 * 0.2);
            // Floor for the loss target: 2.2 * 70 * 8 = 1232 in the example, while looseFat =
            // round(2042 - 408.4) = 1634 stays above it.
            double rockBottom = 2.2 * weightD * 8;
            double looseFat = Math.round(maintain - maintain * 0.2);
            if (looseFat < rockBottom)
                looseFat = rockBottom;

            DatabaseAccess db = DatabaseAccess.getInstance(this);


            // Only goals 0, 1 and 2 set the label and persist daily_cals; another value still
            // makes the table visible with its old text.
            switch (goalD) {

                case 0: {

                    cal_label.setText(df.format(looseFat));
                    // The value is saved as the text form of the double, so 1634 is stored as
                    // "1634.0".
                    db.execSQL("update profile set value = \"" + String.valueOf(looseFat).replace(",", ".") + "\" where key = \"daily_cals\" ");
                    break;
                }

                case 1: {
                    cal_label.setText(df.format(maintain));
                    db.execSQL("update profile set value = \"" + String.valueOf(maintain).replace(",", ".") + "\" where key = \"daily_cals\" ");
                    break;
                }

                case 2: {
                    cal_label.setText(df.format(gain));
                    db.execSQL("update profile set value = \"" + String.valueOf(gain).replace(",", ".") + "\" where key = \"daily_cals\" ");
                    break;
                }
            }
            dailyCals.setVisibility(View.VISIBLE);
        }
    }

    public double calcFatPercentage() {

        // Every input starts at 0 so that any field the parse below never reaches fails the range
        // checks.
        double genderD = 0, ageD = 0, weightD = 0, heightD = 0, abdomenD = 0, hipsD = 0, iliacD = 0;
        int numerator = 495, offset = 450;
        double perfat = 0, finbf = 0;
        double leanmass, modulo, e;
        double remainder = 0, suffix = 0, integral = 0;
        double pi = 0;
        int i;
        final double finalGenderD;

        //try to get clear data from settings map. Any exception leaves the remaining values at 0
        try {
            // A missing key makes parseDouble(null) throw, and the catch then leaves this and
            // every later field at 0.
            genderD = Double.parseDouble(settings.get("gender"));
            ageD = Double.parseDouble(settings.get("age"));
            weightD = Double.parseDouble(settings.get("weight"));
            heightD = Double.parseDouble(settings.get("height"));
            abdomenD = Double.parseDouble(settings.get("abdomen"));
            hipsD = Double.parseDouble(settings.get("hips"));
            iliacD = Double.parseDouble(settings.get("iliac"));

        } catch (Exception e1) {
        }

        final TextView label = (TextView) findViewById(R.id.fat_percent_value);
        final TextView labelTip = (TextView) findViewById(R.id.fat_percent_tip);

        //check for not set data
        if ((ageD > 100) || (ageD < 15))
            return finbf;
        if ((weightD > 300) || (weightD < 16))
            return finbf;
        if ((heightD > 244) || (heightD < 91))
            return finbf;
        if ((abdomenD > 254) || (abdomenD < 30))
            return finbf;
        if ((hipsD > 508) || (hipsD < 30))
            return finbf;
        if ((iliacD > 508) || (iliacD < 30))
            return finbf;

        //round all values to one decimal place
        modulo = weightD % (pow(10, i = 1));
        integral = round(weightD);
        remainder = weightD - integral;
        suffix = round(remainder * pow(10, i));
        weightD = integral + suffix / pow(10, i);

        modulo = heightD % (pow(10, i = 1));
        integral = round(heightD);
        remainder = heightD - integral;
        suffix = round(remainder * pow(10, i));
        heightD = integral + suffix / pow(10, i);

        modulo = abdomenD % (pow(10, i = 1));
        integral = round(abdomenD);
        remainder = abdomenD - integral;
        suffix = round(remainder * pow(10, i));
        abdomenD = integral + suffix / pow(10, i);

        modulo = hipsD % (pow(10, i = 1));
        integral = round(hipsD);
        remainder = hipsD - integral;
        suffix = round(remainder * pow(10, i));
        hipsD = integral + suffix / pow(10, i);

        modulo = iliacD % (pow(10, i = 1));
        integral = round(iliacD);
        remainder = iliacD - integral;
        suffix = round(remainder * pow(10, i));
        iliacD = integral + suffix / pow(10, i);

        //do the same once again
        modulo = weightD % (pow(10, i = 1));
        integral = round(weightD);
        remainder = weightD - integral;
        suffix = round(remainder * pow(10, i));
        weightD = integral + suffix / pow(10, i);

        modulo = heightD % (pow(10, i = 1));
        integral = round(heightD);
        remainder = heightD - integral;
        suffix = round(remainder * pow(10, i));
        heightD = integral + suffix / pow(10, i);

        modulo = abdomenD % (pow(10, i = 1));
        integral = round(abdomenD);
        remainder = abdomenD - integral;
        suffix = round(remainder * pow(10, i));
        abdomenD = integral + suffix / pow(10, i);

        modulo = hipsD % (pow(10, i = 1));
        integral = round(hipsD);
        remainder = hipsD - integral;
        suffix = round(remainder * pow(10, i));
        hipsD = integral + suffix / pow(10, i);

        modulo = iliacD % (pow(10, i = 1));
        integral = round(iliacD);
        remainder = iliacD - integral;
        suffix = round(remainder * pow(10, i));
        iliacD = integral + suffix / pow(10, i);

        pi = 0;

        // Stored gender 0 uses this weight/iliac/hips/abdomen formula; gender 1 uses the next one,
        // which also involves height and age.
        if (genderD == 0)
            pi = 1.21142 + (0.00085 * weightD) - (0.00050 * iliacD) - (0.00061 * hipsD) - (0.00138 * abdomenD);

        if (genderD == 1)
            pi = 1.168297 - (0.002824 * abdomenD) + (0.0000122098 * abdomenD * abdomenD) - (0.000733128 * hipsD) + (0.000510477 * heightD) - (0.000216161 * ageD);

        // Example: pi = 1.05 gives 495 / 1.05 - 450 = 21.4. For any gender other than 0 or 1 pi
        // stays 0, the division is infinite, and the value ends far above 100, so nothing is
        // displayed.
        perfat = (numerator / pi - offset);
        // Lean fraction of body weight, e.g. 1 - 21.4 / 100 = 0.786.
        e = 1 - perfat / 100;


        //round the results to one decimal place
        modulo = perfat % (pow(10, i = 1));
        integral = round(perfat);
        remainder = perfat - integral;
        suffix = round(remainder * pow(10, i));
        perfat = integral + suffix / pow(10, i);

        // leanmass is computed but neither displayed nor returned.
        leanmass = e * weightD;

        modulo = leanmass % (pow(10, i = 1));
        integral = round(leanmass);
        suffix = round(remainder * pow(10, i));
        remainder = leanmass - integral;
        leanmass = integral + suffix / pow(10, i);

        finbf = perfat;

        //if result is between 0 and 100, show information
        if (finbf > 0 && finbf < 100) {

            // The label shows the whole-number percentage, e.g. 21.4 shows as "21%".
            label.setText(String.valueOf(round(finbf)) + '%');

            // The anonymous listener can capture only an effectively final local, and genderD is
            // reassigned in the try block.
            finalGenderD = genderD;

            labelTip.setPaintFlags(labelTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            labelTip.setOnClickListener(null);
            labelTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SettingsActivity.this, FatPercentExplainedActivity.class);
                    // Passed as a double, so the receiving screen has to read it as a double
                    // extra.
                    i.putExtra("gender", finalGenderD);
                    SettingsActivity.this.startActivityForResult(i, 1);
                }
            });

            TableLayout fatPercentInfo = (TableLayout) findViewById(R.id.fat_percent_info);
            fatPercentInfo.setVisibility(View.VISIBLE);

        }

        return finbf;

    }

    @Override
    protected void onResume() {

        super.onResume();
        new Ads(this, (LinearLayout) findViewById(R.id.adView), false);

    }

}
