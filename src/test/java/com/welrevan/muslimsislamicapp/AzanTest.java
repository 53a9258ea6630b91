/*
 * Tests the prayer alarm chain under Robolectric with the local time of day pinned by LocalClock.
 * It covers scheduling the azan and reminder alarms, cancelling them from the timing settings,
 * playing the azan with its notification, AzanReceiver handing on to the next enabled prayer, and
 * the alert screen. Alarms are read back from the AlarmManager shadow: azanAlarms turns them into
 * sorted "receiver prayer HH:mm" lines, and nextAlarm takes the single remaining alarm. Every test
 * may change the default time zone, so tearDown puts it back.
 */
package com.welrevan.muslimsislamicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.activities.AlertActivity;
import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.settings.TimingSettingActivity;
import com.welrevan.muslimsislamicapp.timing.AzanReceiver;
import com.welrevan.muslimsislamicapp.timing.BeforeAzanReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AzanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "ifarz" preferences file the app and LocalClock use; mode 0 is
     * MODE_PRIVATE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ifarz", 0);

    @After
    public void tearDown() {
        // LocalClock changes the JVM-wide default TimeZone, so without this the shifted zone would
        // carry into later tests.
        LocalClock.restore();
    }

    /** AzanScheduleService → AzanTimeReceiver → AzanPlayService, and the reminder before each azan. */
    @Test
    public void azanAlarmsPlayTheAzanAndRemindBefore() throws Exception {
        // With dhuhrShift 0, LocalClock places the device on the equator with dhuhr near 12:30.
        // Dhuhr, asr and isha therefore all fall after 12 and are still ahead at 11:00.
        LocalClock.at(11 * 60, 0); // 11:00; fajr has passed, dhuhr is at 12:xx p.m.
        // alarm_before 10 asks for each reminder 10 minutes before its azan, and dua_setting turns
        // on the replay checked further down.
        prefs.edit().putBoolean("fajar", true).putBoolean("zohr", true).putBoolean("asr", true)
                .putBoolean("isha", true).putInt("alarm_before", 10).putBoolean("dua_setting", true).commit();
        Robolectric.buildService(AzanScheduleService.class).create().startCommand(0, 1);

        // one azan alarm and one reminder for each enabled prayer still ahead; maghrib is off
        List<String> times = HomeFragment.getPrayerTimes(prefs);
        String[] names = {app.getString(R.string.duhr), app.getString(R.string.asr), app.getString(R.string.eshaa)};
        List<String> expected = new ArrayList<String>();
        // Even i builds an azan alarm and odd i its reminder; i / 2 picks the prayer. Entries 2, 3
        // and 6 of getPrayerTimes are used: i = 0 and 1 take 2, i = 2 and 3 take 3, and i = 4 and
        // 5 take 6.
        for (int i = 0; i < 6; i++) { // all p.m.
            String t = times.get(i < 4 ? i / 2 + 2 : 6);
            // This turns "hh:mm" in 12-hour form into minutes after midnight for a p.m. time. For
            // example, "03:45" gives 3 * 60 + 720 + 45 = 945 (15:45), and its reminder gives 935
            // (15:35). The "% 12" sends 12 to 0, so "12:25" gives 745 and not 1465.
            int m = Integer.parseInt(t.substring(0, 2)) % 12 * 60 + 720 + Integer.parseInt(t.substring(3, 5)) - i % 2 * 10;
            // The lines match azanAlarms' format: an azan alarm carries service_code 1 and
            // pray_name, and a reminder carries only the "azan" extra.
            expected.add((i % 2 == 0 ? "AzanTimeReceiver 1 " : "BeforeAzanReceiver ") + names[i / 2]
                    + String.format(" %02d:%02d", m / 60, m % 60));
        }
        // azanAlarms fills this with the last scheduled intent of each receiver; the later steps
        // fire those intents by hand, as the alarms would.
        Map<String, Intent> last = new HashMap<String, Intent>();
        // azanAlarms returns its lines sorted, so sorting here makes the comparison ignore the
        // order in which the alarms were set.
        Collections.sort(expected);
        assertEquals(expected, azanAlarms(last));

        // switching asr off in the timing settings cancels its azan alarm and its reminder
        TimingSettingActivity settings = Robolectric.setupActivity(TimingSettingActivity.class);
        ((CheckBox) settings.findViewById(R.id.check_asr)).setChecked(false);
        settings.findViewById(R.id.btn_save_timing).performClick();
        // Without this, getNextStartedService further down would return the reschedule's intent
        // instead of the one AzanTimeReceiver starts.
        shadowOf(app).clearStartedServices(); // its reschedule
        // The spaces around the name restrict the match to the prayer field of each line, which
        // removes asr's azan line and its reminder line.
        for (Iterator<String> i = expected.iterator(); i.hasNext(); )
            if (i.next().contains(" " + names[1] + " ")) i.remove();
        // A fresh map is passed here, so last keeps the intents from the first listing, which the
        // playback and reminder steps rely on.
        assertEquals(expected, azanAlarms(new HashMap<String, Intent>()));

        // the last azan alarm (isha) plays R.raw.azaan and posts the notification
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.azaan), new ShadowMediaPlayer.MediaInfo(1000, 0));
        new AzanTimeReceiver().onReceive(app, last.get("AzanTimeReceiver"));
        Intent play = shadowOf(app).getNextStartedService();
        // The intent the receiver asked to start is fed to a service built by hand, because
        // Robolectric records service starts without running them.
        AzanPlayService service = Robolectric.buildService(AzanPlayService.class, play).create().startCommand(0, 1).get();
        MediaPlayer player = service.mediaPlayer;
        assertEquals(R.raw.azaan, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The azan notification uses id 0; the reminder below uses id 1.
        Notification notification = shadowOf(nm).getNotification(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith(names[2]));

        // with dua_setting on, completion plays again; the notification's intent stops it
        final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
        // The create listener records every MediaPlayer made after this point, so the player that
        // the replay creates can be checked.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                created.add(mediaPlayer);
            }
        });
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
        // Calling onCompletion directly stands for the azan finishing.
        service.onCompletion(player);
        assertTrue(created.get(0).isPlaying());
        // A second start (start id 3) while the replay is playing must also leave a playing
        // player.
        service.onStartCommand(play, 0, 3); // the next azan plays too
        assertTrue(service.mediaPlayer.isPlaying());

        notification.contentIntent.send();
        // Sending the content intent only queues its work; idling the main looper lets the
        // resulting service start be recorded before it is read.
        ShadowLooper.idleMainLooper();
        // The stop intent goes by hand to the running instance with start id 2, for the same
        // reason as the play intent.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertNull(service.mediaPlayer);
        // isReallyPlaying reads the shadow's real state, so this shows the replay player was
        // stopped, not just that the field was cleared.
        assertFalse(shadowOf(created.get(0)).isReallyPlaying());

        // the reminder: "<prayer> Azan in N Minutes" for N > 0, nothing for 0
        new BeforeAzanReceiver().onReceive(app, last.get("BeforeAzanReceiver"));
        assertEquals(names[2] + " Azan in 10 Minutes",
                shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // This empties the manager so the size check below counts only what the next call posts.
        nm.cancelAll();
        prefs.edit().putInt("alarm_before", 0).commit();
        new BeforeAzanReceiver().onReceive(app, last.get("BeforeAzanReceiver"));
        assertEquals(0, shadowOf(nm).size());
    }

    /** The azan and reminder alarms, sorted; last gets each receiver's last intent. */
    private List<String> azanAlarms(Map<String, Intent> last) {
        List<String> scheduled = new ArrayList<String>();
        // Each alarm's PendingIntent keeps the intent it was made from; the regex removes
        // everything up to the last dot, leaving the bare receiver class name.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent in = shadowOf(alarm.operation).getSavedIntent();
            String receiver = in.getComponent().getShortClassName().replaceAll(".*\\.", "");
            // AzanReceiver's alarms are left out of both the list and last.
            if (receiver.equals("AzanReceiver"))
                continue;
            // When a receiver has several alarms, each later one replaces the earlier in the map,
            // so last holds the final one in the shadow's order.
            last.put(receiver, in);
            // This gives, for example, "AzanTimeReceiver 1 <dhuhr> 12:25" or "BeforeAzanReceiver
            // <dhuhr> 12:15". The trigger time is formatted in the default zone, which is
            // LocalClock's, so HH:mm is the pinned local time.
            scheduled.add(receiver + (in.hasExtra("service_code") ? " " + in.getIntExtra("service_code", 0) + " "
                    + in.getStringExtra("pray_name") : " " + in.getStringExtra("azan"))
                    + new SimpleDateFormat(" HH:mm", Locale.US).format(new Date(alarm.triggerAtTime)));
        }
        Collections.sort(scheduled);
        return scheduled;
    }

    /** The only alarm: its prayer and "yyyy-MM-dd HH:mm". */
    private String nextAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm it returns, so the second call returning null
        // proves exactly one alarm was set. It also leaves the manager empty for the next
        // nextAlarm call.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, alarm.getWindowLengthMs()); // exact
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("azan") + " " + day(alarm.triggerAtTime, "HH:mm");
    }

    private static String day(long time, String hhmm) {
        // An empty hhmm leaves a trailing space, so day(..., "") + "12:20" lines up with the
        // "yyyy-MM-dd HH:mm" that nextAlarm returns.
        return new SimpleDateFormat("yyyy-MM-dd " + hhmm, Locale.US).format(new Date(time));
    }

    @Test
    public void enabledPrayerAlertsAndTheChainGoesOn() {
        // 10:00 falls after the 04:30 fajr and the 06:00 shrouk set below, and before the 12:20
        // dhuhr.
        LocalClock.at(10 * 60, 0);
        prefs.edit().putBoolean("fajar", true).putBoolean("zohr", true).putBoolean("magrib", true)
                .putString("fajar_timing", "04:30 a.m.").putString("shrouk_timing", "06:00 a.m.")
                .putString("zohr_timing", "12:20 p.m.").putString("asr_timing", "03:45 p.m.")
                .putString("magrib_timing", "06:30 p.m.").putString("isha_timing", "08:00 p.m.").commit();
        String today = day(System.currentTimeMillis(), "");

        // an enabled prayer: the alert, and the next enabled prayer's alarm (a 12 p.m. dhuhr)
        new AzanReceiver().onReceive(app, new Intent().putExtra("azan", "Fajr"));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Fajr", alert.getStringExtra("azan"));
        // Shrouk is not enabled, so the next enabled prayer after fajr is dhuhr at the stored
        // 12:20 today.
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
        // The receiver has replaced the stored fajr with the next day's computed time, which at
        // the equator location falls between 04:00 and 05:59.
        assertTrue(fajr, fajr.matches("0[45]:\\d\\d a\\.m\\."));
        // substring(0, 5) drops " a.m.", so for example "04:37 a.m." becomes "04:37". This equals
        // the 24-hour HH:mm because the hour is 04 or 05.
        assertEquals("Fajr " + day(tomorrow.getTimeInMillis(), "") + fajr.substring(0, 5), nextAlarm());
    }

    @Test
    public void alertTellsThePrayerAndCloses() {
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class,
                new Intent(app, AlertActivity.class).putExtra("azan", "Zohr")).setup().get();
        // The intent's "Zohr" key is shown with the display name Dhuhr.
        assertEquals("It is now time for Dhuhr", ((TextView) activity.findViewById(R.id.alert_text)).getText().toString());
        activity.findViewById(R.id.alert_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
