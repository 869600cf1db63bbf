/*
 * Shows a dialog for editing one profile value, either a decimal number kept between min and max
 * (units 1) or feet and inches (units 2), and writes the result back to the MyProfile owner
 * activity. The caller sets fields such as format, value, units, key, title and result before
 * show(), which builds df and fills the value and title views. Arrow taps and holds change the
 * value through onLessClick and onMoreClick; a held arrow speeds up by enlarging step. OK parses
 * the text, shows it in the owner's view whose id is result, stores it under key and recalculates
 * fat percentage and daily calories.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class WeightDialog extends Dialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener
{

  public String title;
  public String key;
  public double value;
    public int valueFeet;
    public int valueInch;
  public String format;
  public double step;
  public long result;
  public String caption;
  public int units;
  public int max;
  /**
   * Feet bounds for units 2; values stay between minFeet ' 0 " and maxFeet ' 0 ".
   */
  public int maxFeet = 8;
  public int minFeet = 4;
  public int min;
  DecimalFormat df;
  Button dialogButton;

  TextView valueText;
  TextView titleText;
  private int updatems;
  /**
   * step at the moment of the press, restored on release after the repeat has enlarged it.
   */
  private double old_step;

// For button hold

    private Handler mHandler = new Handler();
    private boolean lessDown, moreDown;
    /**
     * Repeats run since the current press; reset to 0 on ACTION_DOWN.
     */
    private long increments;
  private Runnable TimeUpdater = new Runnable() {

    @Override
    public void run()
    {
        // The step triples on the first repeat and after every 10 more. For example, a step of 0.1
        // becomes 0.3, then 0.9. ACTION_UP or ACTION_CANCEL restores the original step.
        if (increments % 10 == 0) step = step * 3;
        increments++;
        if (moreDown) onMoreClick();
        if (lessDown) onLessClick();
        mHandler.postDelayed(this, updatems);
    }
  };
public WeightDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
{
  super(context, cancelable, cancelListener);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.weight_dialog);
  if (context instanceof Activity) setOwnerActivity((Activity) context);
  dialogButton = (Button) findViewById(R.id.dialogButtonOK);
  lessButton = (ImageButton) findViewById(R.id.less);
  moreButton = (ImageButton) findViewById(R.id.more);
  // This view is cast to EditText elsewhere, so the layout must provide an EditText here.
  valueText = (TextView) findViewById(R.id.value);
  // A tap moves the cursor to the end of the text.
  valueText.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ((EditText)v).setSelection(((EditText) v).getText().toString().length());
    }});
  titleText = (TextView) findViewById(R.id.title);
  dialogButton.setOnClickListener(this);
  lessButton.setOnClickListener(this);
  moreButton.setOnClickListener(this);
  lessButton.setOnTouchListener(this);
  moreButton.setOnTouchListener(this);
  // Both unit modes use a 200 ms repeat delay.
  if (units == 1) updatems = 200; else updatems = 200;
}

/**
 * In units 1, subtracts step and clamps at min, e.g. value 50, step 3, min 48 gives 48.
 */
public void onLessClick()
{
    if (units == 1) {
        if (value - step >= min) {
            value -= step;
            valueText.setText(String.valueOf(df.format(value)));
        } else {
            value = min;
            valueText.setText(String.valueOf(df.format(value)));
        }
    }
    if (units == 2) {
        // Inches run 0..11. Going below 0 gives 11 inches of the foot below, so 5 ' 0 " goes to 4
        // ' 11 ". Nothing changes once the value reaches minFeet ' 0 ".
        if (valueFeet > minFeet || valueInch > 0) {
            if (valueInch > 0) {
                valueInch -= 1;
            } else {
                valueInch = 11;
                valueFeet -= 1;
            }
            valueText.setText(valueFeet + " \' " + valueInch + " \"");
        }
    }
    ((EditText)valueText).setSelection(((EditText) valueText).getText().toString().length());
    valueText.postInvalidate();
    valueText.invalidate();
}

/**
 * In units 1, adds step and clamps at max. In units 2, adds an inch and rolls 11 inches over into
 * the next foot, only while feet are below maxFeet, so 7 ' 11 " goes to 8 ' 0 " and then stops.
 */
public void onMoreClick()
{
    if (units == 1) {
        if (value + step <= max) {
            value += step;
            valueText.setText(String.valueOf(df.format(value)));
        } else {
            value = max;
            valueText.setText(String.valueOf(df.format(value)));
        }
    }
    if (units == 2) {
        if (valueFeet < maxFeet) {
            if (valueInch < 11) {
                valueInch += 1;
            } else {
                valueInch = 0;
                valueFeet += 1;
            }
            valueText.setText(valueFeet + " \' " + valueInch + " \"");
        }
    }
    ((EditText)valueText).setSelection(((EditText) valueText).getText().toString().length());
    valueText.postInvalidate();
    valueText.invalidate();
}

public void onClick(View v)
{
  if (v.getId() == R.id.dialogButtonOK)
  {
    // result holds the id of the owner's view that displays this value.
    TextView t = (TextView)getOwnerActivity().findViewById((int)result);
      String valueStr;
      if (units == 1) {
        valueStr = "0";
        try {
          // Commas become dots so "72,5" parses; if parsing fails, valueStr stays "0".
          valueStr = df.format(Double.parseDouble(valueText.getText().toString().replaceAll(",",".")));
        }catch (Exception e){}
        // The dots are replaced again because df may format with a comma; an out-of-range value
        // becomes "0", which shows the select text.
        if (Double.parseDouble(valueStr.replaceAll(",", ".")) > max ||
                Double.parseDouble(valueStr.replaceAll(",",".")) < min) valueStr="0";
      } else {
          valueStr = valueFeet + " \' " + valueInch + " \"";
      }
    if (!valueStr.equals("0")) t.setText(valueStr);
    else t.setText(getContext().getResources().getString(R.string.select));
    MyProfile m= (MyProfile)getOwnerActivity();
    // Quotes are doubled before storing, e.g. 5 ' 11 " is stored as 5 '' 11 "".
    m.pdb.setValue(key, valueStr.replaceAll("'", "''").replaceAll("\"","\"\""));
    m.calcFatPercentage();
    m.calcDailyCalories();
    this.dismiss();
  }
  if (v.getId() == R.id.less)
  {
    onLessClick();
  }
    if (v.getId() == R.id.more)
    {
        onMoreClick();
    }
}
@Override
public void show()
{
  super.show();

  // df is built here from format, so format must be set before show() and before any arrow is
  // used.
  df = new DecimalFormat(format);
    if (units == 1) {
        valueText.setText(df.format(value));
    } else {
        valueText.setText(valueFeet + " \' " + valueInch + " \"");
    }
  titleText.setText(title);
  ((EditText)valueText).setSelection(valueText.getText().toString().length());
}


@Override
public boolean onTouch(View v, MotionEvent event)
{
  switch (event.getAction())
  {
    case MotionEvent.ACTION_DOWN:
      // Any view other than the less arrow counts as the more arrow.
      if (v.getId() == R.id.less) {
          lessDown = true;
          onLessClick();
      }else{
          moreDown = true;
          onMoreClick();
      }
      mHandler.postDelayed(TimeUpdater, updatems);
        old_step=step;
        // Starting at 0 makes the first repeat triple the step.
        increments=0;
      return true;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      mHandler.removeCallbacks(TimeUpdater);
      lessDown=false;
      moreDown=false;
      step=old_step;
      return true;
  }
  return false;
}
ImageButton lessButton;
ImageButton moreButton;

}
