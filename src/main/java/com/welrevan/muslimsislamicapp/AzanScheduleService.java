/*
 * Each start computes today's prayer times with a PrayTime that onCreate configures from the
 * "ifarz" preferences, and keeps the five prayers. For each enabled prayer it sets an exact wakeup
 * alarm to AzanTimeReceiver. When alarm_before is positive, it also sets an earlier alarm to
 * BeforeAzanReceiver. Each prayer uses its list index as the request code, so a later run replaces
 * that slot's alarms instead of adding more. The service stops itself once the alarms are set, and
 * the alarms stay with AlarmManager.
 */
package com.welrevan.muslimsislamicapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welrevan.muslimsislamicapp.timing.BeforeAzanReceiver;
import com.welrevan.muslimsislamicapp.timing.PrayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AzanScheduleService extends Service {
    private PrayTime prayerTimeCalculator;
    private SharedPreferences ifarzSharedPref;
    private ArrayList<String> prayersTimes;
    private String TAG = "AzanSS ";

    @Override
    public void onCreate() {
        super.onCreate();
        ifarzSharedPref = getSharedPreferences("ifarz", MODE_PRIVATE);
        prayerTimeCalculator = new PrayTime();
        prayerTimeCalculator.setCalcMethod(ifarzSharedPref.getInt("calculation_method", 1));
        prayerTimeCalculator.setAsrJuristic(ifarzSharedPref.getInt("juristic_method", 0));
        prayerTimeCalculator.setAdjustHighLats(ifarzSharedPref.getInt("latitudes_method", 0));
        prayerTimeCalculator.setTimeFormat(ifarzSharedPref.getInt("time_formate", 1));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "started");
        prayersTimes = prayerTimeCalculator.getPrayerTimes(Calendar.getInstance(),
                ifarzSharedPref.getFloat("lat", 0.0F),
                ifarzSharedPref.getFloat("lng", 0.0F),
                PrayTime.getBaseTimeZone(),
                true);
        // Names are indexed by the same slot i as the times, so the array needs at least five
        // entries in prayer order.
        String[] prayersNameOnly = getResources().getStringArray(R.array.prayers);

        // keep the five daily prayers only
        prayersTimes.remove(1);prayersTimes.remove(4);

        // disabled prayers get no alarm
        if (!ifarzSharedPref.getBoolean("fajar", false))
            prayersTimes.set(0, null);

        // Each switch defaults to false, so a prayer gets alarms only once its setting has been
        // saved as true; a null slot is skipped by the loop.
        if (!ifarzSharedPref.getBoolean("zohr", false))
            prayersTimes.set(1, null);

        if (!ifarzSharedPref.getBoolean("asr", false))
            prayersTimes.set(2, null);

        if (!ifarzSharedPref.getBoolean("magrib", false))
            prayersTimes.set(3, null);

        if (!ifarzSharedPref.getBoolean("isha", false))
            prayersTimes.set(4, null);

        for (int i = 0; i < prayersTimes.size(); i++) {
            int hour = 0;
            String currentPrayTime = prayersTimes.get(i);
            if (currentPrayTime != null) {
                // Expects hh:mm followed by a marker. 01:30 p.m. becomes 01:30, and hour 1 plus 12
                // gives 13; 12:15 p.m. keeps 12; 05:10 a.m. gives 5. A time with neither marker
                // keeps hour 0.
                if (currentPrayTime.contains("p.m.")) {
                    currentPrayTime = currentPrayTime.replace(" p.m.", "");
                    hour = Integer.valueOf(currentPrayTime.substring(0, 2));
                    if (hour < 12)
                        hour += 12;
                } else if (currentPrayTime.contains("a.m.")) {
                    currentPrayTime = currentPrayTime.replace(" a.m.", "");
                    hour = Integer.valueOf(currentPrayTime.substring(0, 2));
                }
                // In the hh:mm form the colon is at index 2, so this reads substring(3, 5), for
                // example 30 from 01:30.
                int minute = Integer.valueOf(currentPrayTime.substring(currentPrayTime.indexOf(":") + 1, 5));
                Log.e(TAG + "hour :", hour + ": " + minute);
                // Starts from now, so the date is today and seconds and milliseconds keep their
                // current values; only hour and minute are replaced.
                Calendar calendar = new GregorianCalendar();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                Intent azanIntent = new Intent(this, AzanTimeReceiver.class);
                // AzanTimeReceiver forwards service_code 1 as play 1, which makes AzanPlayService
                // start the azan.
                azanIntent.putExtra("service_code", 1);
                azanIntent.putExtra("pray_name", prayersNameOnly[i]);
                // AlarmManager replaces an alarm whose PendingIntent matches, so request code i
                // keeps a single azan alarm per slot across runs.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        i, azanIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

//Get the AlarmManager service
                AlarmManager am;
                am = (AlarmManager) getSystemService(ALARM_SERVICE);
                // only prayers still ahead today are scheduled
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, set may be deferred and batched, so setExact is used to keep
                    // the azan on time.
                    if (calendar.getTimeInMillis() > System.currentTimeMillis())
                        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else if (calendar.getTimeInMillis() > System.currentTimeMillis())
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                // the reminder, alarm_before minutes ahead, in the same slot i of BeforeAzanReceiver
                calendar.add(Calendar.MINUTE, -ifarzSharedPref.getInt("alarm_before", 0));
                // This intent targets a different receiver, so sharing request code i does not
                // overwrite the azan alarm. For example, a 13:30 prayer with alarm_before 10 gets
                // a reminder at 13:20.
                pendingIntent = PendingIntent.getBroadcast(this, i, new Intent(this, BeforeAzanReceiver.class)
                        .putExtra("azan", prayersNameOnly[i]), PendingIntent.FLAG_UPDATE_CURRENT);
                // alarm_before 0 sets no reminder, and a reminder time already past is skipped
                // even when the azan itself is still ahead.
                if (ifarzSharedPref.getInt("alarm_before", 0) > 0 && calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    else
                        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
        }
        Log.e(TAG, "will stop_ic");
        // The service ends right after scheduling; the alarms stay registered with AlarmManager.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
