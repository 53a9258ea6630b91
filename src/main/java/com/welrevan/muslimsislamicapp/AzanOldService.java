/*
 * Runs two repeating timers while started, and both post their work through a Handler to the
 * thread that called onStartCommand. One timer ticks every second. It recomputes prayer times with
 * a PrayTime that onCreate configures from the "ifarz" preferences, and it starts AzkarHead when
 * the formatted clock equals the stored morning or evening azkar time. The other timer posts a
 * random entry of R.array.azkar as a notification every tzker_every hours and can reopen
 * AzkarWindow. A broadcast of ACTION carrying RQS 1 stops the service, and onDestroy then
 * unregisters the receiver and cancels both timers.
 */
package com.welrevan.muslimsislamicapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.welrevan.muslimsislamicapp.activities.AzkarMasaaActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarSabahActivity;
import com.welrevan.muslimsislamicapp.activities.MainScreen;
import com.welrevan.muslimsislamicapp.timing.PrayTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;

public class AzanOldService extends Service {
    private PrayTime prayerTimeCalculator;
    private SharedPreferences ifarzSharedPref;
    private ArrayList<String> prayersTimes;
    private boolean done = false;
    /**
     * Action string that NotifyServiceReceiver is registered for in onStartCommand.
     */
    static final String ACTION = "NotifyServiceAction";
    static final String STOP_SERVICE = "";
    /**
     * Value of the RQS extra that makes NotifyServiceReceiver stop the service; any other value is
     * ignored, including a missing extra, which reads as 0.
     */
    static final int RQS_STOP_SERVICE = 1;
    Intent myIntent;
    PendingIntent pendingIntent, azkarSba7, azkarMsa2;
    NotificationManager notificationManager;
    private Notification myNotification;
    private static final int MY_NOTIFICATION_ID = 1;
    private static final int MY_NOTIFICATION_ID2 = 2;
    /**
     * The zekr timer posts every notification under this id, so each new zekr replaces the one
     * still on screen.
     */
    private static final int MY_NOTIFICATION_ID3 = 3;
    NotificationCompat.Builder builder;
    String[] azkar;
    NotifyServiceReceiver notifyServiceReceiver;
    /**
     * timer drives the one-second azkar check and timer2 drives the zekr notifications; a new
     * start replaces both, and onDestroy cancels both.
     */
    Timer timer, timer2;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate() {
        super.onCreate();
        notifyServiceReceiver = new NotifyServiceReceiver();
        ifarzSharedPref = getSharedPreferences("ifarz", MODE_PRIVATE);
        prayerTimeCalculator = new PrayTime();
        // These settings are read once per service instance, so a change saved later applies only
        // after the service is created again.
        prayerTimeCalculator.setCalcMethod(ifarzSharedPref.getInt("calculation_method", 1));
        prayerTimeCalculator.setAsrJuristic(ifarzSharedPref.getInt("juristic_method", 0));
        prayerTimeCalculator.setAdjustHighLats(ifarzSharedPref.getInt("latitudes_method", 0));
        prayerTimeCalculator.setTimeFormat(ifarzSharedPref.getInt("time_formate", 1));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        myIntent = new Intent(getApplicationContext(), MainScreen.class);
        // All three pending intents use request code 0 but target different activities, so they
        // stay separate; the zekr notification opens MainScreen through this one.
        pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        azkarSba7 = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getApplicationContext(), AzkarSabahActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        azkarMsa2 = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getApplicationContext(), AzkarMasaaActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The array must hold at least one entry: with none, randInt(0, -1) calls nextInt(0),
        // which throws IllegalArgumentException.
        azkar = getResources().getStringArray(R.array.azkar);
    }

    /**
     * Stops the service when an ACTION broadcast carries RQS equal to RQS_STOP_SERVICE; stopSelf
     * then leads to onDestroy, which unregisters this receiver.
     */
    public class NotifyServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int rqs = arg1.getIntExtra("RQS", 0);
            if (rqs == AzanOldService.RQS_STOP_SERVICE) {
                stopSelf();
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AzanOldService.ACTION);
        registerReceiver(notifyServiceReceiver, intentFilter);


        // The Handler binds to the thread running onStartCommand, so each Timer tick only hands
        // its work back to that thread instead of running it on the Timer thread.
        final Handler handler = new Handler();
        // A repeat start replaces the running timers instead of adding a second pair.
        if (timer != null) {
            timer.cancel();
            timer2.cancel();
        }
        timer = new Timer();
        // every second: refresh prayer times and show the azkar head at the morning/evening azkar time
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void run() {
                        // Without stored coordinates, lat and lng fall back to 0.0; the result is
                        // written to the prayersTimes field on every tick.
                        prayersTimes = prayerTimeCalculator.getPrayerTimes(Calendar.getInstance(),
                                ifarzSharedPref.getFloat("lat", 0.0F),
                                ifarzSharedPref.getFloat("lng", 0.0F),
                                PrayTime.getBaseTimeZone(),
                                true);
                        // Formats the time as, for example, 09:00:00 am; lowercasing and the
                        // replacements turn that into 09:00:00 a.m., the form the stored azkar
                        // times use.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.UK);
                        String currentTime = sdf.format(new Date());

                        currentTime = currentTime.toLowerCase().
                                replace("am", "a.m.").
                                toLowerCase().
                                replace("pm", "p.m.").
                                toLowerCase().
                                replace("\u00d8\u00b5", "a.m.").
                                toLowerCase().
                                replace("\u00d9\u2026", "p.m.");

                        // azkar_setting defaults to true, so the check runs until the user turns
                        // it off; the defaults below give 9 a.m. and 9 p.m.
                        if (ifarzSharedPref.getBoolean("azkar_setting", true)) {
                            String dateSba7 = ifarzSharedPref.getString("sba7_time", "09:00:00 a.m.");
                            String dateMsa2 = ifarzSharedPref.getString("msa2_time", "09:00:00 p.m.");
                            currentTime = new SimpleDateFormat("hh:mm:ss a", Locale.UK).format(new Date());

                            currentTime = currentTime.toLowerCase().
                                    replace("am", "a.m.").
                                    toLowerCase().
                                    replace("pm", "p.m.").
                                    toLowerCase().
                                    replace("\u00d8\u00b5", "a.m.").
                                    toLowerCase().
                                    replace("\u00d9\u2026", "p.m.");

                            // This is an exact string compare at second resolution, so a stored
                            // time must use the same hh:mm:ss a.m./p.m. form, and only a tick
                            // landing in that second starts AzkarHead.
                            if (currentTime.equals(dateSba7)) {
                                // type 1 makes AzkarHead open AzkarSabahActivity when tapped; type
                                // 2 makes it open AzkarMasaaActivity.
                                startService(new Intent(getApplicationContext(), AzkarHead.class).putExtra("type", 1));
                            } else if (currentTime.equals(dateMsa2)) {
                                startService(new Intent(getApplicationContext(), AzkarHead.class).putExtra("type", 2));
                            }
                        }
                    }
                });
            }
        };


        // Delay 0 runs the first check at once; this is fixed-delay scheduling, so each later run
        // is timed from when the previous one actually ran.
        timer.schedule(doAsyncTask, 0, 1000);
        final Handler handler2 = new Handler();
        timer2 = new Timer();

        // periodically notify a random zekr
        TimerTask doAsyncTask2 = new TimerTask() {
            @Override
            public void run() {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both bounds are inclusive, so every index from 0 to azkar.length - 1 can
                        // be chosen.
                        String zekr = azkar[randInt(0, azkar.length - 1)];
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.mosque_icon_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                .setTicker(zekr)
                                .setContentTitle("الإسلامى الشامل")
                                .setContentText(zekr)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(zekr))
                                .setLights(Color.rgb(215, 182, 55), 300, 1000)
                                .setColor(Color.parseColor("#117f74"));
                        Notification zekrNotification = builder.build();
                        notificationManager.notify(MY_NOTIFICATION_ID3, zekrNotification);
                        // azkar_window defaults to false; closing every AzkarWindow first leaves
                        // only the one shown at DEFAULT_ID.
                        if (ifarzSharedPref.getBoolean("azkar_window", false)) {
                            StandOutWindow.closeAll(getApplicationContext(), AzkarWindow.class);
                            StandOutWindow.show(getApplicationContext(), AzkarWindow.class, StandOutWindow.DEFAULT_ID);
                        }

                    }
                });
            }
        };

        // The period in milliseconds is tzker_every times 3,600,000: the default 1 gives one hour,
        // and 3 gives 10,800,000. The product fits an int only up to 596, and a value of 0 or less
        // makes schedule throw IllegalArgumentException. Delay 0 posts a zekr as soon as the
        // service starts.
        timer2.schedule(doAsyncTask2, 0, ifarzSharedPref.getInt("tzker_every", 1) * 3600000);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Example: randInt(0, 4) calls nextInt(5), which gives 0 to 4, then adds 0.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt(max - min + 1) + min;

        return randomNum;
    }

    /**
     * Subtracts alarm_before minutes from a time that begins with hh:mm:ss; for example, 05:10:00
     * a.m. with 15 gives 04:55:00. parse ignores trailing text, Date rolls the hour back when the
     * minutes go negative, and the result carries no a.m./p.m. marker. If parsing fails, the
     * current time is formatted instead.
     */
    @SuppressLint("SimpleDateFormat")
    private String calcDate(String date) {
        SimpleDateFormat sdf;
        Date retDate = new Date();
        try {
            sdf = new SimpleDateFormat("hh:mm:ss", Locale.UK);
            retDate = sdf.parse(date);
            retDate.setMinutes(retDate.getMinutes() - ifarzSharedPref.getInt("alarm_before", 0));
        } catch (ParseException e) {
        }
        return new SimpleDateFormat("hh:mm:ss", Locale.UK).format(retDate);
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration made in onStartCommand.
        unregisterReceiver(notifyServiceReceiver);
        // onStartCommand starts them again
        timer.cancel();
        timer2.cancel();
        super.onDestroy();
    }
}
