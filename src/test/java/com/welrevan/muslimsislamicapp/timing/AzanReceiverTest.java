package com.welrevan.muslimsislamicapp.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.LocalClock;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.AlertActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AzanReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LocalClock.restore();
    }

    /** The next alarm: its prayer and "yyyy-MM-dd HH:mm"; only one is ever set. */
    private String nextAlarm() {
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("azan") + " "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(alarm.triggerAtTime));
    }

    @Test
    public void enabledPrayerAlertsAndTheChainGoesOn() {
        LocalClock.at(10 * 60, 0);
        SharedPreferences prefs = app.getSharedPreferences("ifarz", 0);
        prefs.edit().putBoolean("fajar", true).putBoolean("zohr", true).putBoolean("magrib", true)
                .putString("fajar_timing", "04:30 a.m.").putString("shrouk_timing", "06:00 a.m.")
                .putString("zohr_timing", "12:20 p.m.").putString("asr_timing", "03:45 p.m.")
                .putString("magrib_timing", "06:30 p.m.").putString("isha_timing", "08:00 p.m.").commit();
        String today = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date());

        // an enabled prayer: the alert, and the next enabled prayer's alarm (a 12 p.m. dhuhr)
        new AzanReceiver().onReceive(app, new Intent().putExtra("azan", "Fajr"));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Fajr", alert.getStringExtra("azan"));
        assertEquals("Zohr " + today + "12:20", nextAlarm());

        // a disabled one: no alert, the alarm still
        new AzanReceiver().onReceive(app, new Intent().putExtra("azan", "Shrouk"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Zohr " + today + "12:20", nextAlarm());

        // after the last enabled prayer: tomorrow's times are stored and its fajr is set
        LocalClock.at(20 * 60, 0);
        new AzanReceiver().onReceive(app, new Intent().putExtra("azan", "Magrib"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String fajr = prefs.getString("fajar_timing", "");
        assertTrue(fajr, fajr.startsWith("05:") && fajr.endsWith("a.m."));
        assertEquals("Fajr " + new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(tomorrow.getTime())
                + fajr.substring(0, 5), nextAlarm());
    }

    @Test
    public void alertTellsThePrayerAndCloses() {
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class,
                new Intent(app, AlertActivity.class).putExtra("azan", "Zohr")).setup().get();
        assertEquals("It is now time for Dhuhr", ((TextView) activity.findViewById(R.id.alert_text)).getText().toString());
        activity.findViewById(R.id.alert_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
