package com.welrevan.muslimsislamicapp;

import static org.junit.Assert.assertEquals;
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

import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.timing.BeforeAzanReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AzanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LocalClock.restore();
    }

    /** AzanScheduleService → AzanTimeReceiver → AzanPlayService, and the reminder before each azan. */
    @Test
    public void azanAlarmsPlayTheAzanAndRemindBefore() throws Exception {
        LocalClock.at(11 * 60, 0); // 11:00; fajr has passed, dhuhr is at 12:xx p.m.
        SharedPreferences prefs = app.getSharedPreferences("ifarz", 0);
        prefs.edit().putBoolean("fajar", true).putBoolean("zohr", true).putBoolean("asr", true)
                .putBoolean("isha", true).putInt("alarm_before", 10).putBoolean("dua_setting", true).commit();
        Robolectric.buildService(AzanScheduleService.class).create().startCommand(0, 1);

        // one azan alarm and one reminder for each enabled prayer still ahead; maghrib is off
        List<String> times = HomeFragment.getPrayerTimes(prefs);
        String[] names = {app.getString(R.string.duhr), app.getString(R.string.asr), app.getString(R.string.eshaa)};
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            String t = times.get(i == 2 ? 6 : i + 2);
            int minutes = Integer.parseInt(t.substring(0, 2)) % 12 * 60 + 720 + Integer.parseInt(t.substring(3, 5));
            expected.add("AzanTimeReceiver 1 " + names[i] + String.format(" %02d:%02d", minutes / 60, minutes % 60));
            minutes -= 10;
            expected.add("BeforeAzanReceiver " + names[i] + String.format(" %02d:%02d", minutes / 60, minutes % 60));
        }
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        List<String> scheduled = new ArrayList<String>();
        Map<String, Intent> intents = new HashMap<String, Intent>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            String receiver = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
            intents.put(receiver, intent);
            scheduled.add(receiver + (intent.hasExtra("service_code") ? " " + intent.getIntExtra("service_code", 0) + " "
                    + intent.getStringExtra("pray_name") : " " + intent.getStringExtra("azan"))
                    + " " + clock.format(new Date(alarm.triggerAtTime)));
        }
        Collections.sort(expected);
        Collections.sort(scheduled);
        assertEquals(expected, scheduled);

        // the last azan alarm (isha) plays R.raw.azaan and posts the notification
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.azaan), new ShadowMediaPlayer.MediaInfo(1000, 0));
        new AzanTimeReceiver().onReceive(app, intents.get("AzanTimeReceiver"));
        Intent play = shadowOf(app).getNextStartedService();
        AzanPlayService service = Robolectric.buildService(AzanPlayService.class, play).create().startCommand(0, 1).get();
        MediaPlayer player = service.mediaPlayer;
        assertEquals(R.raw.azaan, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith(names[2]));

        // dua_setting on: completion plays the azan again, on a new player
        final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                created.add(mediaPlayer);
            }
        });
        service.onCompletion(player);
        assertTrue(created.get(0).isPlaying());

        // the notification's intent stops it
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertNull(service.mediaPlayer);

        // the reminder: "<prayer> Azan in N Minutes" for N > 0, nothing for 0
        new BeforeAzanReceiver().onReceive(app, intents.get("BeforeAzanReceiver"));
        assertEquals(names[2] + " Azan in 10 Minutes",
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        notifications.cancelAll();
        prefs.edit().putInt("alarm_before", 0).commit();
        new BeforeAzanReceiver().onReceive(app, intents.get("BeforeAzanReceiver"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
