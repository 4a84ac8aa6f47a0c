/*
 * Robolectric tests of the radio alarm path. The first follows an alarm end to end: the alarm
 * button on RadioActivity opens RecordList, and a saved Monday 7:30 alarm shows up in the list and
 * as one AlarmManager entry. Its PendingIntent starts MyAlarmService, whose foreground
 * notification leads back through HomeActivity to RadioActivity with the same stream and station;
 * clicking the list row then removes the alarm. The second test checks a weekly alarm set for the
 * current minute, and the third the notification helpers of MyAlarmService.
 */
package com.brivenia.appypie.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radio.RadioActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    /**
     * The stream URL is only compared as it passes from one set of extras to the next.
     */
    private static final String STREAM = "http://127.0.0.1:1/radio/station.mp3";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("deprecation")
    public void alarmFromTheRadioIsScheduledRingsForItsStationAndIsCancelled() {
        ActivityController<RadioActivity> radio = Robolectric.buildActivity(RadioActivity.class,
                new Intent(app, RadioActivity.class).putExtra("songArray", STREAM).putExtra("channelName", "Test FM")
                        .putExtra("enableShare", "0").putExtra("enableAutoPlay", "0")).setup();
        radio.get().findViewById(R.id.bt_alarm).performClick();
        // The alarm button's intent is captured before the radio screen is torn down. It carries
        // the station into RecordList, where the row text shows it.
        Intent open = shadowOf(radio.get()).getNextStartedActivity();
        radio.pause().stop().destroy();
        assertEquals(RecordList.class.getName(), open.getComponent().getClassName());

        RecordList screen = Robolectric.buildActivity(RecordList.class, open).setup().get();
        TimePicker time = screen.findViewById(R.id.timePicker);
        // setCurrentHour and setCurrentMinute are the deprecated picker setters, which is why the
        // test suppresses deprecation warnings.
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        CheckBox monday = screen.findViewById(R.id.cb_monday);
        assertEquals("Monday", monday.getText().toString());
        monday.setChecked(true);
        screen.findViewById(R.id.btn_savealarm).performClick();

        ListView list = screen.findViewById(R.id.lv_alarms);
        // Each row reads as time, day and station, here "07:30 Monday - Test FM".
        assertEquals("07:30 Monday - Test FM", list.getAdapter().getItem(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The trigger must fall on a Monday at 07:30, strictly after now and at most seven days
        // ahead. For example, an alarm saved on a Monday at 09:00 lands six days and 22.5 hours
        // later.
        long at = scheduled.get(0).getTriggerAtMs();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(at);
        assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        assertTrue(at > now && at <= now + 7 * AlarmManager.INTERVAL_DAY);

        // The alarm's PendingIntent starts MyAlarmService and carries the station under the key
        // channalName.
        Intent ring = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), ring.getComponent().getClassName());
        assertEquals(STREAM, ring.getStringExtra("songArray"));
        assertEquals("Test FM", ring.getStringExtra("channalName"));

        // Starting the service by hand stands in for the alarm firing. The tap intent of its
        // foreground notification is checked next.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class, ring).create()
                .startCommand(0, 1).get();
        Notification posted = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("RadioPage", tap.getStringExtra("extraValues"));
        // Launching HomeActivity with that tap intent reaches RadioActivity, where the station key
        // is now channelName.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(STREAM, page.getStringExtra("songArray"));
        assertEquals("Test FM", page.getStringExtra("channelName"));

        // Clicking the row deletes the alarm from both the list and AlarmManager.
        shadowOf(list).performItemClick(0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void anAlarmForThisMinuteRingsNextWeekAndRepeatsWeekly() {
        // Read once before saving, so the alarm's time and weekday are those of this moment.
        Calendar now = Calendar.getInstance();
        RecordList screen = Robolectric.buildActivity(RecordList.class,
                new Intent(app, RecordList.class).putExtra("songArray", STREAM)).setup().get();
        TimePicker time = screen.findViewById(R.id.timePicker);
        time.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(now.get(Calendar.MINUTE));
        // The array starts with Sunday to match DAY_OF_WEEK's 1 to 7. For example, Wednesday is 4,
        // so index 3 selects cb_wednesday.
        int[] days = {R.id.cb_sunday, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday,
                R.id.cb_friday, R.id.cb_saturday};
        ((CheckBox) screen.findViewById(days[now.get(Calendar.DAY_OF_WEEK) - 1])).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_repeat)).setChecked(true);
        // Repeat is checked, so the alarm is set with a one-week interval.
        screen.findViewById(R.id.btn_savealarm).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        long week = 7 * AlarmManager.INTERVAL_DAY;
        assertEquals(week, alarm.getIntervalMs());
        // The current minute counts as already passed, so the first ring is next week, short by
        // the seconds already gone. For example, saved at 10:15:40, it fires a week later at
        // 10:15:00, 40 seconds less than a full week.
        long wait = alarm.getTriggerAtMs() - now.getTimeInMillis();
        assertTrue(wait > week - AlarmManager.INTERVAL_HOUR && wait <= week);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void generatedAlarmNotificationIsRemovedAgain() {
        // The test then looks up notification 5, so the notification id follows the "alarmkey"
        // preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("alarmkey", 5).commit();
        MyAlarmService.generateNotification(app);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.app_name),
                shadowOf(nm).getNotification(5).extras.getString(Notification.EXTRA_TITLE));
        // After removal, no notification is left posted at all.
        MyAlarmService.removeAlarmNotification(app);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
