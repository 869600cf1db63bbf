/*
 * Shows an hour-and-minute picker that sets, replaces or cancels a one-time alarm for a group on
 * the date shown by the owning MyDailyPlate screen. show() fills h and m from the newest stored
 * alarm time for the group, or from the current time, and formats them with the caller-set format
 * pattern, so format and group must be set before show(). Arrow taps and holds step h and m with
 * wraparound. OK parses the date label plus the chosen time, replaces the group's alarms row and
 * schedules an Alarm; Cancel cancels and deletes it. Both then refresh the list on the context,
 * which is cast to MyDailyPlate.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeDialog extends Dialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener
{

  public String title;
  public String key;
  public double value;
  public String format;
  public double step = 1;
  public long result;
  public int group;
  /**
   * Current minute (0..59) and hour; hours run 1..12 in 12-hour mode and 0..23 otherwise.
   */
  public int m, h;
  /**
   * AM or PM string resource picked in show(); it stays 0 in 24-hour mode, so the label text is
   * then left alone.
   */
  public int ampmRes;
  DecimalFormat df;
  Button dialogButton;
  Button dialogButtonCancel;

  TextView hourText;
  TextView minText;
  TextView ampm;
  Context context;
  /**
   * Delay in ms between repeated steps while an arrow is held; the constructor sets 300.
   */
  private int updatems;
  /**
   * minH is the lowest hour and maxH is one past the highest, both set by the constructor from the
   * system clock format.
   */
  public int minH = 0;
  public int maxH;
// For button hold
  private Handler mHandler = new Handler();
  /**
   * Set on ACTION_DOWN for the matching arrow and cleared on release, so the updater knows which
   * steps to repeat.
   */
  private boolean lesshDown, morehDown, lessmDown, moremDown;
  /**
   * While a button is held, this repeats that button's step every updatems ms and re-posts itself
   * until ACTION_UP or ACTION_CANCEL removes it.
   */
  private Runnable TimeUpdater = new Runnable() {

    @Override
    public void run()
    {
        if (morehDown) onMoreHClick();
        if (lesshDown) onLessHClick();
        if (moremDown) onMoreMClick();
        if (lessmDown) onLessMClick();
        mHandler.postDelayed(this, updatems);
    }
  };
public TimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
{
  super(context, cancelable, cancelListener);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.time_dialog);
  if (context instanceof Activity) setOwnerActivity((Activity) context);
  dialogButton = (Button) findViewById(R.id.dialogButtonOK);
  dialogButtonCancel = (Button) findViewById(R.id.dialogButtonCancel);
  lesshButton = (ImageView) findViewById(R.id.less_hour);
  morehButton = (ImageView) findViewById(R.id.more_hour);
  lessmButton = (ImageView) findViewById(R.id.less_min);
  moremButton = (ImageView) findViewById(R.id.more_min);
  hourText = (TextView) findViewById(R.id.hour);
  minText = (TextView) findViewById(R.id.min);
  ampm = (TextView) findViewById(R.id.ampm);
  ampm.setOnClickListener(this);
  dialogButton.setOnClickListener(this);
  lesshButton.setOnClickListener(this);
  morehButton.setOnClickListener(this);
  lesshButton.setOnTouchListener(this);
  morehButton.setOnTouchListener(this);
  lessmButton.setOnClickListener(this);
  moremButton.setOnClickListener(this);
  lessmButton.setOnTouchListener(this);
  moremButton.setOnTouchListener(this);
  dialogButtonCancel.setOnClickListener(this);
  this.context = context;
  this.updatems = 300;
  this.maxH = 24;
  // In 12-hour mode hours become 1..12 (maxH 13 is exclusive), and the AM/PM toggle is shown.
  if (!DateFormat.is24HourFormat(context)){
      this.maxH = 13;
      this.minH = 1;
      ampm.setVisibility(View.VISIBLE);
  }
}
/**
 * Wraps from minH to maxH - 1, e.g. 1 to 12 in 12-hour mode or 0 to 23 in 24-hour mode; df must
 * already exist, so this works only after show().
 */
public void onLessHClick()
{
  if (h - 1 >= minH) h--;
  else h = maxH - 1;
    hourText.setText(df.format(h));
    hourText.postInvalidate();
    hourText.invalidate();
}
/**
 * Wraps from maxH - 1 back to minH, e.g. 12 to 1 or 23 to 0; the AM/PM label does not change at
 * the wrap.
 */
public void onMoreHClick()
{
  if (h + 1 <= maxH -1) h++;
  else h = minH;
    hourText.setText(df.format(h));
    hourText.postInvalidate();
    hourText.invalidate();
}
/**
 * Wraps below 0 to 59.
 */
public void onLessMClick()
{
    if (m - 1 >= 0) m--;
    else m = 59;
    minText.setText(df.format(m));
    minText.postInvalidate();
    minText.invalidate();
}
/**
 * Wraps past 59 back to 0.
 */
public void onMoreMClick()
{
    if (m + 1 <= 59) m++;
    else m = 0;
    minText.setText(df.format(m));
    minText.postInvalidate();
    minText.invalidate();
}

public void onClick(View v)
{
    DBMain db;
    String query;
    long timeInMilliseconds;
    Cursor c;
    // The time is rebuilt from the displayed texts, not from h and m, so df's output must fit the
    // pattern's hour and minute fields.
    if (v.getId() == R.id.dialogButtonOK)
    {
        db = new DBMain(context);
        // The date text must match "d MMM yyyy" in the default locale for the parse to succeed.
        String dateStr = ((TextView)((MyDailyPlate)context).findViewById(R.id.date_label)).getText().toString();
        String timeStr = hourText.getText().toString() + ":" + minText.getText().toString();
        Date mDate = null;
        SimpleDateFormat sdf;
        if (!DateFormat.is24HourFormat(getContext())) {
            // The AM/PM text is appended and parsed with the "a" field, so it must match the
            // default locale's marker.
            timeStr+= " " + ampm.getText().toString();
            // hours are shown as 1..12
            sdf = new SimpleDateFormat("d MMM yyyy hh:mm a");
            try {
                mDate = sdf.parse(dateStr + " " + timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeInMilliseconds = mDate.getTime();
            // A time already in the past is handled like Cancel: the database is closed here
            // because the cancel branch opens its own, and that branch also dismisses the dialog.
            if (timeInMilliseconds < System.currentTimeMillis()) {
                db.close();
                onClick(dialogButtonCancel);
                return;
            }
            // The delete runs before the insert so the date and group end up with a single row;
            // the row is keyed by the context's dateStr field, while the instant comes from the
            // label text.
            query = "delete from alarms where date = \"" + ((MyDailyPlate) context).dateStr + "\" and `group` = " + group;
            db.execSQL(query);
            query = "insert into alarms (date, time,`group`) values (\"" + ((MyDailyPlate) context).dateStr + "\"," + timeInMilliseconds + "," + group + ")";
            db.execSQL(query);
            Alarm alarm = new Alarm();
            // Schedules the alarm at the chosen instant, passing the same time again along with
            // the group.
            alarm.setOnetimeTimer(context, timeInMilliseconds, "alarm",group , timeInMilliseconds);
        } else {
            // 24-hour branch: the same steps, with "HH" hours and no AM/PM.
            sdf = new SimpleDateFormat("d MMM yyyy HH:mm");
            try {
                mDate = sdf.parse(dateStr + " " + timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeInMilliseconds = mDate.getTime();
            if (timeInMilliseconds < System.currentTimeMillis()) {
                db.close();
                onClick(dialogButtonCancel);
                return;
            }
            query = "delete from alarms where date = \"" + ((MyDailyPlate) context).dateStr + "\" and `group` = " + group;
            db.execSQL(query);
            query = "insert into alarms (date, time,`group`) values (\"" + ((MyDailyPlate) context).dateStr + "\"," + timeInMilliseconds + "," + group + ")";
            db.execSQL(query);
            Alarm alarm = new Alarm();
            alarm.setOnetimeTimer(context, timeInMilliseconds, "alarm",group , timeInMilliseconds);
        }



        ((MyDailyPlate)context).fillListView(((MyDailyPlate)context).time);
        db.close();
        this.dismiss();
    }
  if (v.getId() == R.id.less_hour)
  {
    onLessHClick();
  }
    if (v.getId() == R.id.more_hour)
    {
        onMoreHClick();
    }
    if (v.getId() == R.id.less_min)
    {
        onLessMClick();
    }
    if (v.getId() == R.id.more_min)
    {
        onMoreMClick();
    }
    // Any text other than the am string becomes am, so the toggle also resets an unexpected label.
    if (v.getId() == R.id.ampm) {
        if (ampm.getText().toString().equals(context.getResources().getString(R.string.am)))
            ampm.setText(context.getResources().getString(R.string.pm));
        else
            ampm.setText(context.getResources().getString(R.string.am));
    }
    // Cancels the first stored alarm for this date and group using its stored time, then deletes
    // every such row and refreshes the list.
    if (v.getId() == R.id.dialogButtonCancel) {
        db = new DBMain(context);
        query = "select * from alarms where date = \"" + ((MyDailyPlate) context).dateStr + "\" and `group` = " + group;
        c = db.queryDB(query);
        if (c.moveToFirst()){
            timeInMilliseconds = c.getLong(c.getColumnIndex("time"));
            Alarm alarm = new Alarm();
            alarm.CancelAlarm(context, timeInMilliseconds);
        }
        c.close();
        query = "delete from alarms where date = \"" + ((MyDailyPlate) context).dateStr + "\" and `group` = " + group;
        db.execSQL(query);
        db.close();
        ((MyDailyPlate) context).fillListView(((MyDailyPlate) context).time);
        this.dismiss();
    }
}
@Override
public void show()
{
  super.show();
    DBMain db = new DBMain(context);
    // Reads the group's alarms across all dates, newest time first, so only the hour and minute of
    // the newest one are reused.
    String query = "select * from alarms where `group` = " + group + " order by time desc";
    Cursor c = db.queryDB(query);
    Date mDate = new Date();
    if (c.moveToFirst()) mDate.setTime(c.getLong(c.getColumnIndex("time"))); else mDate.setTime(System.currentTimeMillis());
    c.close();
    db.close();
  if (mDate!=null) {
      if (DateFormat.is24HourFormat(context)) {
        h = Integer.parseInt(new SimpleDateFormat("HH").format(mDate));
        m = Integer.parseInt(new SimpleDateFormat("mm").format(mDate));
      } else {
          h = Integer.parseInt(new SimpleDateFormat("hh").format(mDate));
          m = Integer.parseInt(new SimpleDateFormat("mm").format(mDate));
          // Compares the formatted marker with the literal "AM"; any other text selects pm.
          if ( new SimpleDateFormat("a").format(mDate).equals("AM")) {
              ampmRes = R.string.am;
          } else {
              ampmRes = R.string.pm;
          }
      }
  }
  // df is built only here, from format, which is why the step methods need show() to have run
  // first.
  df = new DecimalFormat(format);
    hourText.setText(df.format(h));
    minText.setText(df.format(m));
    if (ampmRes != 0) ampm.setText(context.getResources().getString(ampmRes));
}

@Override
public boolean onTouch(View v, MotionEvent event)
{
  // ACTION_DOWN takes one step at once and starts the repeat; returning true consumes the event,
  // so the arrow steps come from here rather than from onClick.
  switch (event.getAction())
  {
    case MotionEvent.ACTION_DOWN:
      if (v.getId() == R.id.less_hour){
          lesshDown = true;
          onLessHClick();
      }
      if (v.getId() == R.id.more_hour){
          morehDown = true;
          onMoreHClick();
      }
        if (v.getId() == R.id.less_min){
            lessmDown = true;
            onLessMClick();
        }
        if (v.getId() == R.id.more_min){
            moremDown = true;
            onMoreMClick();
        }
        // The repeat begins updatems ms after the press, so a short tap gives a single step.
        mHandler.postDelayed(TimeUpdater, updatems);
      return true;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      mHandler.removeCallbacks(TimeUpdater);
        // All flags are cleared together, so no step keeps running after release or cancel.
        lesshDown = morehDown = lessmDown = moremDown = false;
        return true;
  }
  // Other actions, such as a move, are not consumed and do not stop the repeat.
  return false;
}
/**
 * Arrow views found in the constructor; each has both click and touch listeners.
 */
ImageView lesshButton;
ImageView morehButton;
ImageView lessmButton;
ImageView moremButton;

}
