package com.welrevan.muslimsislamicapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.welrevan.muslimsislamicapp.LocalClock;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        LocalClock.restore();
    }

    /** Home's next prayer at several times of day, on days whose dhuhr is 12:xx p.m. or 11:xx a.m. */
    @Test
    public void nextPrayerAndItsTimeFollowTheTimeOfDay() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", 0);
        prefs.edit().putBoolean("first_time_open", false).putBoolean("is_country_selected", true).commit();
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        HomeFragment home = (HomeFragment) activity.fragmentsList.get(0);
        // {local time in minutes, dhuhr shift, expected slot: 0 fajr .. 5 isha}; with shift 0 fajr is
        // 4:58-5:30, sunrise 6:10-6:41, dhuhr 12:14-12:44, asr 15:23-16:06, maghrib 18:17-18:48 and
        // isha 19:28-19:59 all year; shift -60 makes each an hour earlier
        int[][] cases = {{350, 0, 1}, {540, 0, 2}, {810, 0, 3}, {1020, 0, 4}, {1150, 0, 5}, {1320, 0, 0},
                {120, 0, 0}, {540, -60, 2}, {720, -60, 3}};
        for (int[] c : cases) {
            LocalClock.at(c[0], c[1]);
            home.calculatePrayerTimes();
            List<String> times = HomeFragment.getPrayerTimes(prefs);
            assertEquals(c[1] == 0 ? "12" : "11", times.get(2).substring(0, 2));
            String t = times.get(c[2] == 5 ? 6 : c[2]);
            // fajr and sunrise keep "hh:mm"; the others are shown as "h:mm" with AM/PM
            String shown = c[2] < 2 ? t.substring(0, 5) + " AM" : Integer.parseInt(t.substring(0, 2))
                    + t.substring(2, 5) + (t.endsWith("p.m.") ? " PM" : " AM");
            String at = "at " + c[0] / 60 + ":" + c[0] % 60 + " with " + times;
            assertEquals(at, activity.getString(PrayerTimingsFragment.PRAYER_NAMES[c[2]]), home.prayerTypeTV.getText());
            assertEquals(at, shown, home.prayerTimeTV.getText().toString());
        }

        // a minute under 10 keeps its zero: dhuhr at 9:00, then asr at 13:30, moved to x:03
        for (int slot = 2; slot <= 3; slot++) {
            LocalClock.at(810, 0);
            LocalClock.at(slot == 2 ? 540 : 810, 3 - Integer.parseInt(HomeFragment.getPrayerTimes(prefs).get(slot).substring(3, 5)));
            home.calculatePrayerTimes();
            String shown = home.prayerTimeTV.getText().toString();
            assertTrue(shown, shown.matches((slot == 2 ? "12" : "[34]") + ":0[2-4] PM"));
        }
    }
}
