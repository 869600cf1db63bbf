package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TimePicker;
import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

/**
 * Tests meal alarms against Robolectric's AlarmManager shadow. They cover setting, replacing and
 * removing an alarm from MainActivity's list, firing through the Alarm receiver, restoring at
 * boot, and the TimeDialog of MyDailyPlate. Rows come in two shapes: group_id with a date and an
 * "HH:mm" time, and `group` with a date and a time in epoch milliseconds. Each test starts from a
 * fresh database, and resetDatabase is called after direct inserts, so receivers open their own
 * connection as a new process would.
 */
public class AlarmTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
    }

    /**
     * Parses a date string plus hour and minute in the default time zone into epoch milliseconds,
     * so DiaryTest.day strings joined with " 23:59" must be in dd.MM.yyyy form.
     */
    private static long at(String dateTime) throws Exception {
        return new SimpleDateFormat("dd.MM.yyyy H:m").parse(dateTime).getTime();
    }

    /**
     * Opens the alarm dialog from the first alarm button in the list, sets the picker and
     * confirms.
     */
    private void setAlarm(MainActivity main, int hour, int minute) {
        click(views(main.findViewById(R.id.list), R.id.alarm_button).get(0));
        AddAlarmDialog d = dialog();
        TimePicker tp = (TimePicker) d.findViewById(R.id.time_picker);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
        click(d.findViewById(R.id.add_alarm));
    }

    @Test
    public void groupAlarmIsSetReplacedAndRemoved() throws Exception {
        introDone();
        MainActivity main = start(MainActivity.class);
        String today = DiaryTest.day(0);
        setAlarm(main, 23, 59);
        // The first list group is group 1, and the stored time is "HH:mm" text.
        assertEquals("1|" + today + "|23:59", value("select group_id||'|'||date||'|'||time from alarms"));
        assertEquals(at(today + " 23:59"), alarms().peekNextScheduledAlarm().triggerAtTime);
        View header = views(main.findViewById(R.id.list), R.id.alarm_button).get(0);
        // The header's button switches to the red alarm drawable once an alarm exists.
        assertEquals(R.drawable.alarm_red, shadowOf(header.getBackground()).getCreatedFromResId());

        // A second alarm for the same group replaces the first: one row, one scheduled alarm and
        // the new time.
        setAlarm(main, 22, 30);
        assertEquals("1", value("select count(*) from alarms"));
        assertEquals("22:30", value("select time from alarms"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(at(today + " 22:30"), alarms().peekNextScheduledAlarm().triggerAtTime);

        click(views(main.findViewById(R.id.list), R.id.alarm_button).get(0));
        AddAlarmDialog d = dialog();
        // Removing deletes the row and cancels the scheduled alarm.
        click(d.findViewById(R.id.remove_alarm));
        assertEquals("0", value("select count(*) from alarms"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmDeletesItsRowRingsAndShowsThePopUp() throws Exception {
        introDone();
        String today = DiaryTest.day(0);
        sql("insert into alarms (group_id,date,time,fired_times) values (2,'" + today + "','08:00',0)");
        resetDatabase();

        // The receiver is called directly with the extras a scheduled alarm carries.
        new Alarm().onReceive(app, new Intent(app, Alarm.class).putExtra("dbDate", today).putExtra("group", 2));
        assertEquals("0", value("select count(*) from alarms"));
        ShadowApplication shadowApp = shadowOf(app);
        // The shadow only records the start, so the service is built and run by hand to check the
        // player.
        Intent ring = shadowApp.getNextStartedService();
        assertEquals(AlarmRing.class.getName(), ring.getComponent().getClassName());
        Robolectric.buildService(AlarmRing.class, ring).create().startCommand(0, 1);
        assertTrue(AlarmRing.player.isPlaying());
        // Only checks that a service stop was recorded by this point.
        assertNotNull(shadowApp.getNextStoppedService());
        Intent opened = shadowApp.getNextStartedActivity();
        // The receiver opens an activity with byAlarm set to "1".
        assertEquals("1", opened.getStringExtra("byAlarm"));

        // Starting MainActivity with that intent shows the AlarmDialog pop-up.
        MainActivity main = start(MainActivity.class, opened);
        AlarmDialog popUp = dialog();
        assertTrue(popUp.isShowing());
        click(popUp.findViewById(R.id.stop_alarm));
        assertFalse(popUp.isShowing());
        // Stop goes through the activity's context, so the stop is recorded on main's shadow.
        assertEquals(AlarmRing.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootRestoresOnlyFutureAlarms() throws Exception {
        sql("insert into alarms (group_id,date,time) values (1,'" + DiaryTest.day(1) + "','07:30')");
        sql("insert into alarms (group_id,date,time) values (2,'" + DiaryTest.day(-1) + "','07:30')");
        // A row in the other shape, with a `group` column and millisecond time, sits beside the
        // two group_id rows.
        sql("insert into alarms (date,time,`group`) values ('17 December 2026'," + System.currentTimeMillis() + ",3)");
        resetDatabase();
        new RestoreAlarms().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Only tomorrow's group_id row is scheduled: yesterday's is past and the other-shape row
        // is not restored.
        assertEquals(1, scheduled.size());
        assertEquals(at(DiaryTest.day(1) + " 07:30"), scheduled.get(0).triggerAtTime);
        // The pending intent's saved extras tie the alarm back to its date and group.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(DiaryTest.day(1), fired.getStringExtra("dbDate"));
        assertEquals(1, fired.getIntExtra("group", 0));
        // Firing the restored alarm removes its row.
        new Alarm().onReceive(app, fired);
        assertEquals("0", value("select count(*) from alarms where group_id=1"));
    }

    @Test
    public void timeDialogSetsFutureAlarmsAndCancelsPastOnes() {
        MyDailyPlate plate = start(MyDailyPlate.class);
        ExpandableListView groups = (ExpandableListView) plate.findViewById(R.id.info);
        // ">" moves the plate one day ahead, so the dialog's time is in the future.
        clickText(plate, ">");
        // The second alarm button belongs to the group the query reads as `group`=1.
        click(views(groups, R.id.alarm_but).get(1));
        TimeDialog td = dialog();
        click(td.findViewById(R.id.dialogButtonOK));
        long stored = Long.parseLong(value("select time from alarms where `group`=1 and date='" + plate.dateStr + "'"));
        assertTrue(stored > System.currentTimeMillis());
        assertEquals(stored, alarms().peekNextScheduledAlarm().triggerAtTime);
        // A flush lets the list redraw, so the time label becomes visible.
        flush();
        View alarmTime = views(groups, R.id.alarm_time).get(1);
        assertEquals(View.VISIBLE, alarmTime.getVisibility());

        click(views(groups, R.id.alarm_but).get(1));
        td = dialog();
        // Cancel clears the stored time and the scheduled alarm.
        click(td.findViewById(R.id.dialogButtonCancel));
        assertNull(value("select time from alarms"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Two steps back from tomorrow lands on yesterday.
        clickText(plate, "<");
        clickText(plate, "<");
        click(views(groups, R.id.alarm_but).get(1));
        td = dialog();
        click(td.findViewById(R.id.dialogButtonOK));
        // On a past day, OK stores no time, the same as cancel.
        assertNull("a past time acts as cancel", value("select time from alarms"));
    }
}
