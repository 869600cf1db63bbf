/*
 * Walks a new user through a setup wizard on one screen: name, goal, gender, age, weight, height,
 * optional iliac, abdomen and hip measurements, then a series of facts before MainActivity opens.
 * Each step writes its answer to the profile table, clears the container main and inflates the
 * next step's layout, so the handlers only work in that order. Goal, gender, age, weight and
 * height are also kept in fields, and once height is entered calcDailyCalories turns them into the
 * daily_cals value. The last fact writes an intro marker row and closes the wizard.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import java.text.DecimalFormat;

public class IntroActivity extends Activity {

    DatabaseAccess db;
    RelativeLayout main;
    LayoutInflater inflater;
    /**
     * Defaults to loss until chooseGoal runs; startFacts also uses it to choose the list of facts.
     */
    int goal = 0;
    /**
     * Index of the next fact to show; each startFacts call advances it by one.
     */
    int factCounter = 0;
    double gender,weight, age, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must precede setContentView so the title bar is removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        db = DatabaseAccess.getInstance(this);
        // db.database must already exist here; it is only reopened when it has been closed.
        if (!db.database.isOpen()) db.open();
        main = (RelativeLayout) findViewById(R.id.introMain);
        // Removes the layout's own children so that the first step can be added.
        main.removeAllViews();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_name, null), lp);
        // The field can be found only after intro_name has been inflated into main.
        final TextView nameEdit = (TextView) findViewById(R.id.name);
        // Pressing Enter hides the keyboard and advances like the button does; other keys return
        // false, so normal typing still reaches the field.
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean pressed=false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    nameNext(nameEdit);
                    pressed=true;
                }
                return pressed;
            }
        });
    }

    public void nameNext(View v) {
        EditText name = (EditText) findViewById(R.id.name);
        // An empty name keeps the user on this step; a name made only of spaces still passes.
        if (!name.getText().toString().equals("")) {
            // Deleting first keeps a single name row. Both kinds of quote are stripped before
            // insertion, so O'Neil is stored as ONeil.
            db.execSQL("delete from profile where key=\"name\"");
            db.execSQL("insert into profile (key,value) values (\"name\",\"" + name.getText().toString().replaceAll("\"","").replaceAll("'","") + "\");");
            main.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            main.addView(inflater.inflate(R.layout.intro_goal, null), lp);
        }
    }

    /**
     * Uses update, so the goal row must already exist in profile. The screen advances even if v
     * matches none of the three ids.
     */
    public void chooseGoal(View v) {
        if (v.getId() == R.id.weight_loss) {
            goal = 0;
            db.execSQL("update profile set value = 0 where key = \"goal\"");
        }
        if (v.getId() == R.id.weight_keep) {
            goal = 1;
            db.execSQL("update profile set value = 1 where key = \"goal\"");
        }
        if (v.getId() == R.id.weight_gain) {
            goal = 2;
            db.execSQL("update profile set value = 2 where key = \"goal\"");
        }
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        main.addView(inflater.inflate(R.layout.intro_gender, null), lp);
    }

    /**
     * Any view other than male counts as female.
     */
    public void chooseGender(View v){
        if (v.getId() == R.id.male) {
            // Male is stored as 0; heightNext shifts the code by one for calcDailyCalories.
            db.execSQL("update profile set value = 0 where key = \"gender\"");
            gender = 0;
        }
        else {
            db.execSQL("update profile set value = 1 where key = \"gender\"");
            gender = 1;
        }
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        main.addView(inflater.inflate(R.layout.intro_age, null), lp);
        // The age picker ranges from 16 to 100 and starts at 20; it can be found only after
        // intro_age has been inflated.
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.age_mnp);
        mnp.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp.setTextColor(getResources().getColor(R.color.white));
        mnp.setDividerPadding(20);
        mnp.setMinValue(16);
        mnp.setMaxValue(100);
        mnp.setValue(20);
        mnp.setTextSize(80f);
    }
    public void ageNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.age_mnp);
        // The picker value is an int written straight into the SQL and mirrored in the age field.
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"age\"");
        age = mnp.getValue();
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_weight, null), lp);
        MaterialNumberPicker mnp1 = (MaterialNumberPicker) findViewById(R.id.weight_mnp);
        mnp1.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp1.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp1.setTextColor(getResources().getColor(R.color.white));
        mnp1.setDividerPadding(20);
        // The weight picker ranges from 30 to 200 and starts at 50.
        mnp1.setMinValue(30);
        mnp1.setMaxValue(200);
        mnp1.setValue(50);
        mnp1.setTextSize(80f);
    }

    public void weightNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.weight_mnp);
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"weight\"");
        weight = mnp.getValue();
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_height, null), lp);
        MaterialNumberPicker mnp1 = (MaterialNumberPicker) findViewById(R.id.height_mnp);
        mnp1.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp1.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp1.setTextColor(getResources().getColor(R.color.white));
        mnp1.setDividerPadding(20);
        // The height picker ranges from 120 to 230 and starts at 170.
        mnp1.setMinValue(120);
        mnp1.setMaxValue(230);
        mnp1.setValue(170);
        mnp1.setTextSize(80f);
    }

    public void heightNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.height_mnp);
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"height\"");
        height =  mnp.getValue();
        // Height is the last input this calculation needs. Iliac, abdomen and hips do not affect
        // it. As in SettingsActivity, the stored gender is shifted by one, so male (0) passes 1,
        // which selects the first formula.
        calcDailyCalories(goal,weight, age, height, gender + 1);
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_iliac, null), lp);
        // The iliac, abdomen and hips pickers all range from 50 to 230 and start at 60.
        MaterialNumberPicker mnp1 = (MaterialNumberPicker) findViewById(R.id.iliac_mnp);
        mnp1.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp1.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp1.setTextColor(getResources().getColor(R.color.white));
        mnp1.setDividerPadding(20);
        mnp1.setMinValue(50);
        mnp1.setMaxValue(230);
        mnp1.setValue(60);
        mnp1.setTextSize(80f);
    }

    public void iliacNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.iliac_mnp);
        // Stored only in profile; none of these measurements is kept in a field.
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"iliac\"");
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_abdomen, null), lp);
        MaterialNumberPicker mnp1 = (MaterialNumberPicker) findViewById(R.id.abdomen_mnp);
        mnp1.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp1.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp1.setTextColor(getResources().getColor(R.color.white));
        mnp1.setDividerPadding(20);
        mnp1.setMinValue(50);
        mnp1.setMaxValue(230);
        mnp1.setValue(60);
        mnp1.setTextSize(80f);
    }

    public void abdomenNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.abdomen_mnp);
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"abdomen\"");
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_hips, null), lp);
        MaterialNumberPicker mnp1 = (MaterialNumberPicker) findViewById(R.id.hips_mnp);
        mnp1.setSeparatorColor(getResources().getColor(R.color.infoText10));
        mnp1.setBackgroundColor(getResources().getColor(R.color.infoText9));
        mnp1.setTextColor(getResources().getColor(R.color.white));
        mnp1.setDividerPadding(20);
        mnp1.setMinValue(50);
        mnp1.setMaxValue(230);
        mnp1.setValue(60);
        mnp1.setTextSize(80f);
    }

    public void hipsNext(View v){
        MaterialNumberPicker mnp = (MaterialNumberPicker) findViewById(R.id.hips_mnp);
        db.execSQL("update profile set value = " + mnp.getValue() + " where key=\"hips\"");
        // The argument is never read, so null is passed.
        startFacts(null);
    }

    /**
     * Skipping leaves the iliac, abdomen and hips rows as they were.
     */
    public void skipHipsAbdIliac(View v){
        startFacts(null);
    }

    /**
     * Called once per fact: each call reinflates the facts screen and shows facts[factCounter].
     * With three facts, the first three calls show facts 0 to 2 and the fourth finishes the intro.
     */
    public void startFacts(View v){
        main.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.addView(inflater.inflate(R.layout.intro_facts, null), lp);
        // Placeholder only. goal is always 0, 1 or 2 here, so one of the three lists replaces it.
        String[] facts= new String[10];
        if (goal==0) facts = getResources().getStringArray(R.array.weight_loss_facts);
        if (goal==1) facts = getResources().getStringArray(R.array.weight_keep_facts);
        if (goal==2) facts = getResources().getStringArray(R.array.weight_gain_facts);
        TextView fact = (TextView)findViewById(R.id.fact);
        if (factCounter<facts.length){
            fact.setText(facts[factCounter]);
            factCounter++;
        }else{
            // Writes the intro marker row with value 1 before MainActivity is opened.
            db.execSQL("insert into profile (key,value) values (\"intro\",1)");
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            // Finishing removes the wizard from the back stack, so Back does not return to it.
            finish();
        }
    }

    // Estimates the daily calories from the basal metabolic rate for the chosen goal
    public void calcDailyCalories(int goalD,double weightD, double ageD, double heightD, double genderD) {
        double result, maintain,gain, rockBottom, looseFat;
        DecimalFormat df = new DecimalFormat("0.0");
        // A genderD of 1 picks the first formula; any other value picks the second.
        if (genderD == 1) {
            // For weight 70, height 175 and age 30: 66.5 + 962.5 + 875.525 - 203.25 = 1701.275.
            result = 66.5 + (13.75 * weightD) + (5.003 * heightD) - (6.775 * ageD);
        } else {
            result = 655.1 + (9.563 * weightD) + (1.850 * heightD) - (4.676 * ageD);
        }
        // Math.round returns a long held in a double, so the stored text ends in .0: 1701.275 *
        // 1.2 = 2041.53 becomes 2042.0.
        maintain = Math.round(result * 1.2);
        gain = result * 1.375;
        // Factor 1.375 plus 20 percent: 1701.275 * 1.375 = 2339.25, then 2807.10, rounded to 2807.
        gain = Math.round(gain + (gain * 0.2));
        // Lower limit for the loss target; for weight 70 it is 2.2 * 70 * 8 = 1232.
        rockBottom = 2.2 * weightD * 8;
        // Twenty percent below maintain: 2042 - 408.4 = 1633.6, rounded to 1634. That stays above
        // the 1232 limit; the value is raised to the limit only when the cut would go below it.
        looseFat = Math.round(maintain - (0.2 * maintain));
        if (looseFat < rockBottom) looseFat = rockBottom;
        DatabaseAccess db = DatabaseAccess.getInstance(this);
        // Only goals 0 to 2 write a value, and the daily_cals row must already exist, since only
        // update is used.
        switch (goalD) {
            case 0: {
                db.execSQL("update profile set value = \"" + String.valueOf(looseFat).replace(",",".") + "\" where key = \"daily_cals\" ");
                break;
            }
            case 1: {
                db.execSQL("update profile set value = \"" + String.valueOf(maintain).replace(",",".") + "\" where key = \"daily_cals\" ");
                break;
            }
            case 2: {
                db.execSQL("update profile set value = \"" + String.valueOf(gain).replace(",",".") + "\" where key = \"daily_cals\" ");
                break;
            }
        }
    }
}
