/*
 * Lists the radio alarms and sets new ones for the station whose extras opened this screen. Saving
 * reads the checked days and the picker time and appends one JSON object per alarm to the array
 * stored under ALARMS. It then schedules one system alarm per chosen day, each carrying the
 * station extras. Tapping a listed alarm cancels those entries and removes the alarm from the
 * array. showAlarms rebuilds the list from the preferences after each change, so list positions
 * match array positions; labels come from intent extras, with string resources as the fallback.
 */
package com.brivenia.appypie.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The radio's alarm screen: lists the alarms set and sets one for the station it was opened for.
 * Alarms are kept in the preferences and scheduled with AlarmManager to start MyAlarmService.
 */
public class RecordList extends AppCompactView {

    /**
     * Preference key of the JSON array of all alarms, e.g.
     * [{"id":1,"hour":7,"minute":30,"days":[2,6],"repeat":true,...}].
     */
    static final String ALARMS = "radioAlarms";
    /**
     * The next id to hand out; it starts at 1 and only grows, so the ids of cancelled alarms are
     * not reused.
     */
    static final String NEXT_ID = "radioAlarmNextId";
    // the station's extras an alarm hands to MyAlarmService
    private static final String[] STATION_EXTRAS = {"songArray", "imageurl", "channalName", "songlinkindex",
            "enableAutoPlay", "autoUpdateAlbumCheck", "pageName", "appname", "AUDIOTYPE"};

    private TimePicker timePicker;
    private final CheckBox[] dayBoxes = new CheckBox[7]; // Calendar.SUNDAY (1) .. SATURDAY (7)
    private CheckBox cbSelectAll, cbRepeat;
    private final ArrayList<String> alarmTexts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private String[] dayNames;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setLayoutView, which only builds the banner while ads are still
        // allowed.
        NoAdvtActivity();
        setLayoutView(R.layout.activity_record_list);
        // Called after setLayoutView so the title bar's text view exists and picks up this title
        // through onTitleChanged.
        setTitle(label("lagalarm", R.string.alarm_title));
        preferences = getSharedPreferences(MyAlarmService.MyPREFERENCES, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.tv_settime)).setText(label("lagsettime", R.string.alarm_set_time));
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        // Ordered Sunday first to match dayBoxes and the Calendar day numbers.
        dayNames = new String[]{label("lagsunday", R.string.alarm_sunday), label("lagmonday", R.string.alarm_monday),
                label("lagtuesday", R.string.alarm_tuesday), label("lagwed", R.string.alarm_wednesday),
                label("lagthursday", R.string.alarm_thursday), label("lagfriday", R.string.alarm_friday),
                label("lagsat", R.string.alarm_saturday)};
        int[] ids = {R.id.cb_sunday, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday,
                R.id.cb_friday, R.id.cb_saturday};
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = (CheckBox) findViewById(ids[i]);
            dayBoxes[i].setText(dayNames[i]);
        }
        cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
        cbSelectAll.setText(label("lagselectall", R.string.alarm_select_all));
        // Checking or unchecking this box sets all seven days the same way; changing a single day
        // later leaves this box as it is.
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (CheckBox day : dayBoxes) {
                    day.setChecked(isChecked);
                }
            }
        });
        cbRepeat = (CheckBox) findViewById(R.id.cb_repeat);
        cbRepeat.setText(label("lagrepate", R.string.alarm_repeat));
        ((TextView) findViewById(R.id.tv_alarmlist)).setText(label("lagsonglist", R.string.alarm_list));

        Button save = (Button) findViewById(R.id.btn_savealarm);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_alarms);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alarmTexts);
        listView.setAdapter(adapter);
        // Tapping a row cancels that alarm at once, with no confirmation.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cancelAlarm(position);
            }
        });
        showAlarms();
    }

    /**
     * An empty or missing extra falls back to the resource string.
     */
    private String label(String extra, int fallback) {
        String value = getIntent().getStringExtra(extra);
        return TextUtils.isEmpty(value) ? getString(fallback) : value;
    }

    @SuppressWarnings("deprecation")
    private void saveAlarm() {
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            if (dayBoxes[i].isChecked()) {
                // Index 0 is Sunday, so the stored day is Calendar's number, e.g. the Tuesday box
                // at index 2 stores 3.
                days.put(Calendar.SUNDAY + i);
            }
        }
        // An alarm needs at least one day; nothing is stored without one.
        if (days.length() == 0) {
            Toast.makeText(this, R.string.alarm_no_day, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject alarm = new JSONObject();
            // The id keys the alarm's PendingIntents, so it is read before storing and raised in
            // the same commit.
            int id = preferences.getInt(NEXT_ID, 1);
            alarm.put("id", id);
            alarm.put("hour", timePicker.getCurrentHour());
            alarm.put("minute", timePicker.getCurrentMinute());
            alarm.put("days", days);
            alarm.put("repeat", cbRepeat.isChecked());
            for (String key : STATION_EXTRAS) {
                // A null extra leaves the key out, since org.json's put removes a key when given a
                // null value.
                alarm.put(key, getIntent().getStringExtra(key));
            }
            JSONArray alarms = loadAlarms();
            alarms.put(alarm);
            // commit writes synchronously, so the stored array is current before the alarm is
            // scheduled and the list is shown again.
            preferences.edit().putString(ALARMS, alarms.toString()).putInt(NEXT_ID, id + 1).commit();
            schedule(alarm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAlarms();
    }

    private void schedule(JSONObject alarm) throws JSONException {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        JSONArray days = alarm.getJSONArray("days");
        // Each chosen day gets its own PendingIntent and its own system alarm, with a label from
        // describe added for the service.
        for (int i = 0; i < days.length(); i++) {
            int day = days.getInt(i);
            Intent intent = new Intent(this, MyAlarmService.class);
            for (String key : STATION_EXTRAS) {
                intent.putExtra(key, alarm.optString(key, null));
            }
            intent.putExtra("lable", describe(alarm));
            PendingIntent operation = pendingIntent(intent, alarm.getInt("id"), day);
            long when = nextTime(day, alarm.getInt("hour"), alarm.getInt("minute"));
            // The first firing is the next matching day and time; a repeating alarm then fires
            // every seven days, a one-off fires only once.
            if (alarm.getBoolean("repeat")) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY * 7, operation);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, operation);
            }
        }
    }

    private void cancelAlarm(int position) {
        try {
            JSONArray alarms = loadAlarms();
            JSONObject alarm = alarms.getJSONObject(position);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            JSONArray days = alarm.getJSONArray("days");
            for (int i = 0; i < days.length(); i++) {
                // A bare intent is enough, because PendingIntent matching ignores extras and goes
                // by component and request code, and these rebuild the same values used in
                // schedule.
                PendingIntent operation = pendingIntent(new Intent(this, MyAlarmService.class),
                        alarm.getInt("id"), days.getInt(i));
                alarmManager.cancel(operation);
                // Cancelling in AlarmManager removes the scheduled alarm; cancelling the
                // PendingIntent as well drops it from the system.
                operation.cancel();
            }
            // The position maps to the array index because showAlarms lists the array in order.
            alarms.remove(position);
            preferences.edit().putString(ALARMS, alarms.toString()).commit();
            Toast.makeText(this, R.string.alarm_cancelled, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAlarms();
    }

    private PendingIntent pendingIntent(Intent intent, int id, int day) {
        // Days run 1 to 7, so each id and day pair gives its own code, e.g. id 3 on Tuesday (3)
        // gives 33.
        int requestCode = id * 10 + day;
        // the service goes to the foreground at once (MyAlarmService.startForeground)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The next time it is that day of the week (Calendar.SUNDAY..SATURDAY) at that hour and minute. */
    static long nextTime(int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar when = (Calendar) now.clone();
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // Days ahead to the wanted weekday, from 0 to 6, e.g. now Wednesday (4), wanted Monday
        // (2): (2 - 4 + 7) % 7 = 5.
        when.add(Calendar.DAY_OF_MONTH, (day - now.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // On the same weekday with the time already reached, a full week is added, e.g. Monday
        // 08:30 asked on Monday at 09:00 gives the next Monday.
        if (!when.after(now)) {
            when.add(Calendar.DAY_OF_MONTH, 7);
        }
        return when.getTimeInMillis();
    }

    private JSONArray loadAlarms() {
        try {
            // A missing value and unparsable text both give an empty list.
            return new JSONArray(preferences.getString(ALARMS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private String describe(JSONObject alarm) throws JSONException {
        // Builds text such as "07:30 Monday, Friday (Repeat) - Station"; Locale.US keeps the
        // digits Western.
        StringBuilder text = new StringBuilder(String.format(Locale.US, "%02d:%02d ",
                alarm.getInt("hour"), alarm.getInt("minute")));
        JSONArray days = alarm.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            // Stored days are Calendar numbers 1 to 7, so subtracting SUNDAY gives the dayNames
            // index.
            text.append(i == 0 ? "" : ", ").append(dayNames[days.getInt(i) - Calendar.SUNDAY]);
        }
        if (alarm.getBoolean("repeat")) {
            // The repeat marker reuses the repeat box's label.
            text.append(" (").append(cbRepeat.getText()).append(")");
        }
        String station = alarm.optString("channalName", "");
        if (!TextUtils.isEmpty(station)) {
            text.append(" - ").append(station);
        }
        return text.toString();
    }

    /**
     * An entry that fails to describe is skipped with a stack trace.
     */
    private void showAlarms() {
        alarmTexts.clear();
        JSONArray alarms = loadAlarms();
        for (int i = 0; i < alarms.length(); i++) {
            try {
                alarmTexts.add(describe(alarms.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
