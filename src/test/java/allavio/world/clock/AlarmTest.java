/*
 * Robolectric tests that drive the alarm screens end to end through the real database, the
 * AlarmManager shadow and the media shadows. Before each test, the device zone is set to
 * Asia/Kolkata and the static edit and locationselected values are reset, because those statics
 * outlive any one activity; the JVM's zone is restored afterwards. Alarms are either stored
 * straight through the helper with a chosen pid and status, or entered through the add screen's
 * dialogs. They are then checked in the table, in the scheduled PendingIntent and on screen.
 */
package allavio.world.clock;

import static allavio.world.clock.AppRun.click;
import static allavio.world.clock.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_AlarmAdapter;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_AlarmReceiver;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Alarmd;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Constant;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Helper;
import allavio.world.clock.util.ALLAVIO_WORLD_CLOCK_Sp;

/** The alarm list, add, edit, the ringing alarm and the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The JVM's real default zone is captured when the test instance is built, before device()
     * changes it, so restoreZone can put it back.
     */
    final TimeZone machine = TimeZone.getDefault();
    /**
     * The media shadow is told about this ringtone in device(), which lets the ring screen play
     * it.
     */
    final Uri tone = Uri.parse("content://media/internal/audio/media/7");
    /**
     * The shadow records each alarm the app schedules, and assertScheduled inspects those records.
     */
    final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void device() {
        // A fixed device zone at +05:30 makes the cross-zone date and time checks the same on any
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // These statics carry state between screens and would carry over from one test into the
        // next without this reset.
        ALLAVIO_WORLD_CLOCK_Constant.edit = 0;
        ALLAVIO_WORLD_CLOCK_Constant.locationselected = null;
        // the device's sounds, its default alarm and one more, at an audible alarm volume
        for (Uri uri : new Uri[]{RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), tone}) {
            // The shadow player only plays sources it has info for. Here 60000 is the duration in
            // ms and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(machine);
    }

    /** The minute that is days and hours from now at zone. */
    static Calendar at(String zone, int days, int hours) {
        // The calculation starts from now in that zone, so adding days and hours crosses midnight
        // and month ends by Calendar's rules. Seconds and milliseconds are cleared, but the
        // current minute is kept.
        Calendar when = Calendar.getInstance(TimeZone.getTimeZone(zone));
        when.add(Calendar.DAY_OF_MONTH, days);
        when.add(Calendar.HOUR_OF_DAY, hours);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /** hour:minute at zone, days from today there. */
    static Calendar at(String zone, int days, int hour, int minute) {
        // Days are added first, then hour and minute are overwritten. For example,
        // at("Asia/Tokyo", 1, 13, 5) is 13:05 on tomorrow's date in Tokyo.
        Calendar when = at(zone, days, 0);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        return when;
    }

    ALLAVIO_WORLD_CLOCK_Alarmd store(Calendar when, String label, int pid, int status) {
        ALLAVIO_WORLD_CLOCK_Alarmd alarm = new ALLAVIO_WORLD_CLOCK_Alarmd();
        // Every field is stored as text, with the month 0-based as Calendar gives it and the zone
        // of when as tid.
        alarm.setTid(when.getTimeZone().getID());
        alarm.setYear("" + when.get(Calendar.YEAR));
        alarm.setMonth("" + when.get(Calendar.MONTH));
        alarm.setDay("" + when.get(Calendar.DAY_OF_MONTH));
        alarm.setHour("" + when.get(Calendar.HOUR_OF_DAY));
        alarm.setMinutes("" + when.get(Calendar.MINUTE));
        alarm.setLabel(label);
        alarm.setRinguri(tone.toString());
        alarm.setStatus(status);
        alarm.setPid(pid);
        // The alarm goes straight into the table and nothing is scheduled, so any schedule seen
        // later comes from the screen under test.
        ALLAVIO_WORLD_CLOCK_Helper.insertAlarmData(context, alarm);
        return alarm;
    }

    /** Picks when's time, then its date, in the screen's dialogs. */
    static void pick(ALLAVIO_WORLD_CLOCK_AddAlarm add, Calendar when) {
        add.tvtime.performClick();
        // The time is set before the date, each in the latest dialog shown. idle lets each OK
        // handler run before the next click.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        add.tvdate.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Checks the one alarm scheduled now: its moment, its request code and the pid it hands on. */
    void assertScheduled(Calendar when, int pid) {
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        // A 1000 ms slack is allowed between the scheduled trigger and the expected minute.
        assertEquals(when.getTimeInMillis(), scheduled.triggerAtTime, 1000);
        // Both the request code and the "id" extra must equal the pid, because AlarmActivity finds
        // its alarm by that extra.
        assertEquals(pid, shadowOf(scheduled.operation).getRequestCode());
        assertEquals(pid, shadowOf(scheduled.operation).getSavedIntent().getIntExtra("id", -1));
    }

    /** Starts the app and opens the Alarm screen from the drawer. */
    static ALLAVIO_WORLD_CLOCK_Home alarmScreen() {
        ALLAVIO_WORLD_CLOCK_Home home = AppRun.start().get();
        // Opens the alarm page through the drawer menu, as tapping its item would.
        home.nv.getMenu().performIdentifierAction(R.id.nav_alarm, 0);
        AppRun.idle();
        return home;
    }

    @Test
    public void addAlarmPicksPlaceTimeDateToneAndLabelThenSchedulesAndStores() {
        ALLAVIO_WORLD_CLOCK_Home home = alarmScreen();
        click(home, "Add");
        var add = AppRun.<ALLAVIO_WORLD_CLOCK_AddAlarm>next(home);

        add.get().tvlocation.performClick();
        ALLAVIO_WORLD_CLOCK_SelectLocation select = AppRun.<ALLAVIO_WORLD_CLOCK_SelectLocation>next(add.get()).get();
        // Before any search, the location list holds every zone id the JVM knows.
        assertEquals(TimeZone.getAvailableIDs().length, select.adapter.getItemCount());
        click(select, "Search");
        select.etsearch.setText("kolkata");
        // The filter may finish later, so the test waits until exactly one row remains.
        AppRun.waitFor(() -> select.adapter.getItemCount() == 1);
        AppRun.row(select.rcv, 0).performClick();
        assertTrue(select.isFinishing());
        // Pausing and resuming lets the add screen pick up the locationselected value set by the
        // selection screen.
        add.pause().resume();

        // 10:30 tomorrow in Kolkata, which here is also the device zone.
        Calendar when = at("Asia/Kolkata", 1, 10, 30);
        pick(add.get(), when);
        add.get().tvalarm.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add.get()).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Answers the picker as the system would, returning the chosen tone URI.
        shadowOf(add.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        add.get().etlabel.setText("Wake up");
        assertTrue(texts(add.get()).containsAll(List.of("New Alarm", "Kolkata", "10:30 AM", new SimpleDateFormat("EEEE, d MMMM yyyy").format(when.getTime()))));
        click(add.get(), "Save");

        assertEquals("Alarm Added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.get().isFinishing());
        // The first alarm added through the screen gets pid 0.
        assertScheduled(when, 0);
        ALLAVIO_WORLD_CLOCK_Alarmd stored = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context).get(0);
        assertEquals(List.of("Asia/Kolkata", "10", "30", "Wake up", tone.toString()),
                List.of(stored.getTid(), stored.getHour(), stored.getMinutes(), stored.getLabel(), stored.getRinguri()));
        assertEquals(0, stored.getStatus());
        assertEquals(0, stored.getPid());
        // After the save, the stored pid counter has moved on to 1 for the next alarm.
        assertEquals(1, ALLAVIO_WORLD_CLOCK_Sp.getInt(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.pid));
    }

    @Test
    public void addAlarmRefusesMissingDataAndATimePastAtThePlace() {
        ALLAVIO_WORLD_CLOCK_AddAlarm add = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_AddAlarm.class).setup().get();
        click(add, "Save");
        assertEquals("Oops ! Some Data is Missing", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // an hour ago at Kiritimati (GMT+14) is still hours ahead on the device's clock
        ALLAVIO_WORLD_CLOCK_Constant.locationselected = ALLAVIO_WORLD_CLOCK_Helper.getLocalTimezone(context, "Pacific/Kiritimati");
        // With hours at -1 this is the current minute one hour back in Kiritimati, which the
        // screen must reject as already past.
        pick(add, at("Pacific/Kiritimati", 0, -1));
        click(add, "Save");
        assertEquals("Alarm Time Already Passed", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // A refused save neither stores nor schedules anything.
        assertTrue(ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context).isEmpty());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // One hour ahead in Kiritimati is accepted and scheduled under pid 0, since no alarm has
        // been added yet.
        Calendar when = at("Pacific/Kiritimati", 0, 1);
        pick(add, when);
        click(add, "Save");
        assertTrue(add.isFinishing());
        assertScheduled(when, 0);
    }

    @Test
    public void alarmListShowsEachAlarmSwitchesItAndDeletesOnLongPress() {
        // 01:05 at Tokyo is still the day before on the device, in Kolkata
        Calendar when = at("Asia/Tokyo", 1, 1, 5);
        // pid 4 is picked freely, and the list must schedule with exactly that stored value.
        store(when, "Meeting", 4, 0);
        // A day ago in Tokyo, stored with status 1, which is off.
        store(at("Asia/Tokyo", -1, 0), "Gone", 5, 1);
        ALLAVIO_WORLD_CLOCK_Home home = alarmScreen();
        RecyclerView list = home.findViewById(R.id.rcvalarm);
        // The first row's table id. The second stored alarm is checked below as id + 1, the next
        // row key.
        int id = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context).get(0).getId();
        // The row shows the place and the 12-hour time at Tokyo with AM, not the device's evening
        // of the day before.
        assertEquals(List.of("Tokyo", "Japan", AppRun.day(when), "Meeting", "01:05", "AM", "On/Off"), texts(AppRun.row(list, 0)));
        assertTrue(texts(AppRun.row(list, 1)).contains("Gone"));

        // The first tap turns the alarm off and leaves nothing scheduled. The second turns it back
        // on and schedules it under its own pid 4.
        AppRun.row(list, 0).findViewById(R.id.sw).performClick();
        assertFalse(ALLAVIO_WORLD_CLOCK_Helper.checkAlarm(context, id));
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        AppRun.row(list, 0).findViewById(R.id.sw).performClick();
        assertTrue(ALLAVIO_WORLD_CLOCK_Helper.checkAlarm(context, id));
        assertScheduled(when, 4);

        // a past alarm stays off
        AppRun.row(list, 1).findViewById(R.id.sw).performClick();
        assertEquals("ALLAVIO_WORLD_CLOCK_Alarm Time Already Passed", ShadowToast.getTextOfLatestToast());
        assertFalse(ALLAVIO_WORLD_CLOCK_Helper.checkAlarm(context, id + 1));

        // A long press opens a dialog showing the text resource and a Delete choice.
        AppRun.longPress(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.text)));
        click(dialog.getWindow().getDecorView(), "Delete");
        // After the first row is deleted, only the past alarm remains, both in the table and in
        // the list.
        assertEquals("Gone", ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context).get(0).getLabel());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void editOpensTheAlarmFilledAndSaveReplacesItKeepingItsPid() {
        Calendar when = at("Asia/Tokyo", 1, 13, 5);
        // Stored on, with pid 4, which the edit must keep.
        store(when, "Meeting", 4, 0);
        ALLAVIO_WORLD_CLOCK_Home home = alarmScreen();
        AppRun.longPress(home.findViewById(R.id.rcvalarm), 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit");
        ALLAVIO_WORLD_CLOCK_AddAlarm edit = AppRun.<ALLAVIO_WORLD_CLOCK_AddAlarm>next(home).get();
        // The edit screen opens filled with the stored place, the 12-hour time and the label.
        assertTrue(texts(edit).containsAll(List.of("Edit Alarm", "Tokyo", "01:05 PM", "Meeting")));

        edit.etlabel.setText("Lunch");
        click(edit, "Save");
        assertEquals("Alarm Edited", ShadowToast.getTextOfLatestToast());
        List<ALLAVIO_WORLD_CLOCK_Alarmd> stored = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context);
        assertEquals(1, stored.size());
        assertEquals("Lunch", stored.get(0).getLabel());
        assertEquals(4, stored.get(0).getPid());
        // The edited alarm is rescheduled under its old pid, and the pid counter, never used,
        // stays at 0.
        assertScheduled(when, 4);
        assertEquals(0, ALLAVIO_WORLD_CLOCK_Sp.getInt(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.pid));
        // Saving an edit sets the static edit flag back to 0.
        assertEquals(0, ALLAVIO_WORLD_CLOCK_Constant.edit);
    }

    @Test
    public void ringingAlarmPlaysItsToneVibratesWhenSetAndStopTurnsItOff() {
        // Stores alarm pid 7 at 06:05 today in Tokyo. The ring screen finds it through the "id"
        // extra in rang.
        store(at("Asia/Tokyo", 0, 6, 5), "Wake", 7, 0);
        int id = ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context).get(0).getId();
        Intent rang = new Intent(context, ALLAVIO_WORLD_CLOCK_AlarmActivity.class).putExtra("id", 7);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // The vibrate preference was never saved, so it reads false and the tone plays without
        // vibration.
        ALLAVIO_WORLD_CLOCK_AlarmActivity quiet = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_AlarmActivity.class, rang).setup().get();
        assertTrue(quiet.ringtone.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        click(quiet, "Stop");

        ALLAVIO_WORLD_CLOCK_Sp.saveBoolean(context, ALLAVIO_WORLD_CLOCK_Constant.prefname, ALLAVIO_WORLD_CLOCK_Constant.vibrate, true);
        // The first Stop set status 1, so the alarm is turned back on before the second ring.
        ALLAVIO_WORLD_CLOCK_Helper.updateAlarm(context, id, 0);
        ALLAVIO_WORLD_CLOCK_AlarmActivity ring = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_AlarmActivity.class, rang).setup().get();
        // The screen shows the stored time padded to two digits, the label and the Stop button.
        assertEquals(List.of("06:05", "Wake", "Stop"), texts(ring.findViewById(android.R.id.content)));
        assertEquals(tone, ring.ringtone.getUri());
        assertTrue(ring.ringtone.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        click(ring, "Stop");
        // Stop ends the tone and the vibration, stores status 1 and finishes the screen.
        assertFalse(ring.ringtone.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(ALLAVIO_WORLD_CLOCK_Helper.checkAlarm(context, id));
        assertTrue(ring.isFinishing());
    }

    @Test
    public void receiverInTheManifestAnswersABroadcast() {
        // An explicit broadcast with no registered receiver only arrives if the receiver is
        // declared in the manifest.
        context.sendBroadcast(new Intent(context, ALLAVIO_WORLD_CLOCK_AlarmReceiver.class));
        // Runs the main looper so the receiver's toast is posted before the check.
        AppRun.idle();
        assertEquals("ALLAVIO_WORLD_CLOCK_Alarm received!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timesShowInTwelveHourFormWithAmOrPm() {
        ALLAVIO_WORLD_CLOCK_AddAlarm add = Robolectric.buildActivity(ALLAVIO_WORLD_CLOCK_AddAlarm.class).setup().get();
        // Midnight, noon and 13:00 cover the edges of the 12-hour form.
        int[] hours = {0, 12, 13};
        for (int hour : hours) {
            // setTime is called once per hour, so only the last one, 13:05, stays on the screen.
            add.setTime(hour, 5);
            // The hour doubles as pid, which keeps the three stored alarms distinct.
            store(at("Asia/Tokyo", 1, hour, 5), "", hour, 0);
        }
        assertEquals("01:05 PM", add.tvtime.getText().toString());

        List<String> rows = new ArrayList<>();
        ALLAVIO_WORLD_CLOCK_AlarmAdapter adapter = new ALLAVIO_WORLD_CLOCK_AlarmAdapter(add, ALLAVIO_WORLD_CLOCK_Helper.getAlarmData(context));
        for (int i = 0; i < hours.length; i++) {
            // Rows are created and bound straight through the adapter, with no RecyclerView
            // involved.
            ALLAVIO_WORLD_CLOCK_AlarmAdapter.MyViewHolder holder = adapter.createViewHolder(new FrameLayout(add), 0);
            adapter.bindViewHolder(holder, i);
            List<String> shown = texts(holder.itemView);
            // A row's texts end with the time, AM or PM and the switch label, so the third and
            // second from last give the time and its half of the day.
            rows.add(shown.get(shown.size() - 3) + " " + shown.get(shown.size() - 2));
        }
        // Hour 0 shows as 12:05 AM, hour 12 as 12:05 PM and hour 13 as 01:05 PM.
        assertEquals(List.of("12:05 AM", "12:05 PM", "01:05 PM"), rows);
    }
}
