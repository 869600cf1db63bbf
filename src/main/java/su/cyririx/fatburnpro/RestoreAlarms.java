/*
 * On any broadcast it receives, reads every row of the alarms table and re-registers through
 * Alarm.setOnetimeTimer each one whose stored date and time still lie in the future. Past entries
 * and entries that cannot be parsed are skipped. The database is opened first if no connection
 * exists yet.
 */
package su.cyririx.fatburnpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RestoreAlarms extends BroadcastReceiver {

    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {

        DatabaseAccess db = DatabaseAccess.getInstance(context);
        if (  db.database == null ) {
            db.open();
        }

        Cursor cursor = null;

        try {
            // A failed query leaves cursor null, so nothing is scheduled and nothing needs
            // closing.
            cursor = db.queryDB("select * from alarms");
        } catch(Exception ex) {
        }

        if( cursor != null && cursor.moveToFirst() ) {
            do {
                String dbDate = cursor.getString(cursor.getColumnIndex("date"));
                String dbTime = cursor.getString(cursor.getColumnIndex("time"));
                String strDate = dbDate + " " + dbTime;
                // The pattern "dd.MM.yyyy H:m" takes the date and time columns joined by a space,
                // and the hour and minute may have one or two digits.
                DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy H:m");
                Date date = null;
                try {
                    date = formatter.parse(strDate);
                } catch (ParseException e) {
                }
                // skip entries whose stored date cannot be parsed
                if (date == null) {
                    // Inside a do-while, continue jumps to the while condition, so moveToNext
                    // still runs and the loop advances.
                    continue;
                }

                long alarmTime = date.getTime();
                Alarm alarm = new Alarm();
                // Only times later than now are scheduled, so alarms that have already passed are
                // not fired again.
                if(alarmTime > System.currentTimeMillis()) {
                    alarm.setOnetimeTimer(context,alarmTime,dbDate,cursor.getInt(cursor.getColumnIndex("group_id")),alarmTime);
                }

            }
            while(cursor.moveToNext());

        }
        if (cursor != null) cursor.close();
    }
}
