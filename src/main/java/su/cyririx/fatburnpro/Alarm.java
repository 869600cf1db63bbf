/*
 * Schedules and cancels alarm broadcasts through AlarmManager and handles them when they fire.
 * When a one-time alarm arrives, onReceive deletes its row from the alarms table using the date
 * and group that setOnetimeTimer stored in the intent, restarts AlarmRing to sound it, and brings
 * MainActivity to the front. The request code is what tells these PendingIntents apart, so
 * CancelAlarm needs the same number that setOnetimeTimer was given.
 */
package su.cyririx.fatburnpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class Alarm extends BroadcastReceiver {

    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A partial wake lock keeps the CPU running while the row is deleted and the service and
        // activity are started; it is released at the end of this method.
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wl.acquire();
        Log.d("123","WAKEN UP");

        // Both extras come from setOnetimeTimer; a broadcast from SetAlarm carries neither, so
        // dbDate is null and group falls back to 0.
        String dbDate = intent.getStringExtra("dbDate");
        int group = intent.getIntExtra("group",0);
        DatabaseAccess db = DatabaseAccess.getInstance(context);
        db.execSQL("delete from alarms where date=\""+dbDate+"\" and group_id="+String.valueOf(group));
        Intent newIntent = new Intent(context,AlarmRing.class);
        // Stopping first lets onDestroy stop and release the shared player, so the restarted
        // service begins the sound from scratch instead of creating a second MediaPlayer over the
        // first.
        context.stopService(newIntent);
        newIntent = new Intent(context,AlarmRing.class);
        context.startService(newIntent);
        newIntent = new Intent(context,MainActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB){
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        newIntent.putExtra("byAlarm","1");
        context.startActivity(newIntent);
        wl.release();
    }

    /**
     * Fires a broadcast immediately and then every 5000 ms, with request code 0 and ONE_TIME set
     * to false.
     */
    public void SetAlarm(Context context)
    {
        AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Alarm.class);
        i.putExtra(ONE_TIME, Boolean.FALSE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),5000, pi);
    }

    public void CancelAlarm(Context context, long uniqueTimerNum)
    {
        Intent intent = new Intent(context, Alarm.class);
        // Casting to int keeps only the low 32 bits, so 4294967297 becomes 1; setOnetimeTimer
        // casts the same way, so equal numbers still match.
        PendingIntent sender = PendingIntent.getBroadcast(context, (int)uniqueTimerNum, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void setOnetimeTimer(Context context, long time, String dbDate,int group,long uniqueTimerNum){
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Alarm.class);
        i.putExtra(ONE_TIME, Boolean.TRUE);
        i.putExtra("dbDate",dbDate);
        i.putExtra("group",group);
        // With flags 0, if a PendingIntent with this request code still exists it is reused along
        // with its original extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int)uniqueTimerNum, i, 0);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }
}
