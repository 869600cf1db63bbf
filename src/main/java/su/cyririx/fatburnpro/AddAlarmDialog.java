/*
 * Shows a dialog that sets or clears one alarm for a group on a date given as a day.month.year
 * string. The add button cancels any alarm already scheduled for that group and date and replaces
 * its row in the alarms table with the picked HH:mm time and a fired_times of 0. It then schedules
 * a one-time Alarm at that moment. The remove button cancels the alarm and deletes the row without
 * scheduling a new one. cancelAlarm reads the stored time, so it must run before either delete.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddAlarmDialog extends Dialog {
	TimePicker tp;
	Context context;
	Button addAlarm, removeAlarm;
	ArrayList<String> weightValues;
	MaterialNumberPicker mnp;
	private AddAlarmDialog dialog;
	String dbDate;
	int groupId;

	public AddAlarmDialog(Context context, String date, int _groupId) {
		super(context);
		this.context = context;
		// The anonymous click listeners use this self-reference to dismiss the dialog.
		this.dialog = this;
		dbDate = date;
		groupId = _groupId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_alarm_dialog);
		tp = (TimePicker) findViewById(R.id.time_picker);

		tp.setIs24HourView(true);
		Calendar c = Calendar.getInstance();
		// Preselects one minute past the current time so the default alarm lies ahead of now;
		// at minute 59 that is the next hour.
		c.add(Calendar.MINUTE, 1);
		tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(c.get(Calendar.MINUTE));

		addAlarm = (Button) findViewById(R.id.add_alarm);
		addAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseAccess db = DatabaseAccess.getInstance(context);
				int mHour = tp.getCurrentHour();
				int mMinute = tp.getCurrentMinute();
				// This call comes before the delete because cancelAlarm needs the stored time from
				// the row that the delete removes.
				cancelAlarm(db);
				String query = "delete from alarms where group_id = "+groupId+" and date = \""+dbDate+"\";";
				db.execSQL(query);
				Log.d("123",query);
				// Hour and minute are zero-padded, so 7 and 5 are stored as "07:05". cancelAlarm
				// later parses this stored text.
				query = "insert into alarms (group_id,date,time,fired_times) values (\""+groupId+"\",\""+dbDate+"\",\""+String.format("%02d", mHour)+":"+String.format("%02d", mMinute)+"\",0);";
				db.execSQL(query);
				Log.d("123",query);
				
				String strDate = dbDate+" "+String.format("%02d", mHour)+":"+String.format("%02d", mMinute);
				
				// The "H:m" pattern also accepts zero-padded text such as "07:05". Parsing uses
				// the device's default time zone.
				DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy H:m");
				Date date = null;
				try {
				    date = formatter.parse(strDate);
				} catch (final ParseException e) {
				}
				long alarmTime = date.getTime();
			
				Alarm alarm = new Alarm();
				// cancelAlarm rebuilds this same millisecond value from the stored date and time.
				// The stored time format and this pattern must therefore stay in agreement, or
				// later cancels will not match.
				alarm.setOnetimeTimer(context, alarmTime,dbDate,groupId,alarmTime);
				dialog.dismiss();
			}
		});

		removeAlarm = (Button) findViewById(R.id.remove_alarm);
		removeAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseAccess db = DatabaseAccess.getInstance(context);
				// Cancels the scheduled alarm and clears its row for this group and date.
				cancelAlarm(db);
				String query = "delete from alarms where group_id = "+groupId+" and date = \""+dbDate+"\";";
				db.execSQL(query);
				dialog.dismiss();
			}
		});
	}

	// Cancels the alarm that this group's row for dbDate scheduled; its time was the request code.
	private void cancelAlarm(DatabaseAccess db) {
		// Only the first matching row is used. The bound parameters carry the group id as text and
		// the date string.
		Cursor c = db.database.rawQuery("select time from alarms where group_id = ? and date = ?", new String[]{String.valueOf(groupId), dbDate});
		if (c.moveToFirst()) {
			try {
				new Alarm().CancelAlarm(context, new SimpleDateFormat("dd.MM.yyyy H:m").parse(dbDate+" "+c.getString(0)).getTime());
			} catch (final ParseException e) {
			}
		}
		c.close();
	}

	/**
	 * The argument is ignored; the method only dismisses the dialog.
	 */
	public void choose(int gender) {
		dismiss();
	}
}
