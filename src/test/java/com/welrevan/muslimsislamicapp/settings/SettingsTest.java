/*
 * Robolectric tests of the general and timing settings screens: what each saves to the "ifarz"
 * preferences and what saving sets off. The general test saves valid numbers, then saves a
 * non-number and checks that the numbers keep their old values while the toggles change. The
 * timing test starts from MainScreen, opens the timing screen from the intent MainScreen starts,
 * and saves a new method. It then expects a new azan alarm and new times on Home and the timings
 * list.
 */
package com.welrevan.muslimsislamicapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrevan.muslimsislamicapp.AzanScheduleService;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;
import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.fragments.PrayerTimingsFragment;
import com.welrevan.muslimsislamicapp.timing.AzanReceiver;
import com.welrevan.muslimsislamicapp.utils.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The preferences come from the same Application the activities use, so whatever they save can
     * be read back here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ifarz", 0);

    /**
     * Numbers are passed as strings so a test can type a non-number, as the second save does.
     */
    private static GeneralSettingActivity generalSettings(String alarmBefore, String tzkerEvery, boolean dua) {
        GeneralSettingActivity activity = Robolectric.setupActivity(GeneralSettingActivity.class);
        ((EditText) activity.findViewById(R.id.edittext_alar_before)).setText(alarmBefore);
        ((EditText) activity.findViewById(R.id.edittext_tzker)).setText(tzkerEvery);
        ((ToggleButton) activity.findViewById(R.id.toggleBtnDua)).setChecked(dua);
        return activity;
    }

    @Test
    public void generalSettingsSaveTheirKeysAndChangeTheLanguage() {
        GeneralSettingActivity activity = generalSettings("10", "3", true);
        ((ToggleButton) activity.findViewById(R.id.toggleBtnAzkarWindow)).setChecked(true);
        activity.findViewById(R.id.btn_save_other_setting).performClick();
        // A successful save finishes the screen.
        assertTrue(activity.isFinishing());
        assertEquals("10 3", prefs.getInt("alarm_before", 0) + " " + prefs.getInt("tzker_every", 0));
        assertTrue(prefs.getBoolean("dua_setting", false) && prefs.getBoolean("azkar_setting", false)
                && prefs.getBoolean("azkar_window", false));
        // The morning and evening azkar times are stored as strings in "hh:mm:ss a.m./p.m." form.
        assertEquals("09:00:00 a.m. 09:00:00 p.m.", prefs.getString("sba7_time", "") + " " + prefs.getString("msa2_time", ""));

        // a non-number: the toggles are saved, the numbers are not
        activity = generalSettings("ten", "5", false);
        ((Spinner) activity.findViewById(R.id.lang_spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // The language switches to "fr" on selecting position 2 alone, before save is pressed.
        assertEquals("fr", LocationManager.getLanguage(activity));
        activity.findViewById(R.id.btn_save_other_setting).performClick();
        // Because "ten" is not a number, both ints keep 10 and 3, even though "5" was a valid
        // number.
        assertEquals("10 3", prefs.getInt("alarm_before", 0) + " " + prefs.getInt("tzker_every", 0));
        // The dua toggle is saved as false despite the refused numbers.
        assertEquals(false, prefs.getBoolean("dua_setting", true));
    }

    /** Saving stores the choices and reschedules; Home and the timings screen follow the method. */
    @Test
    public void timingSettingsSaveRescheduleAndTheTimesFollow() {
        // Marks the first run as done and stores Cairo's position, so MainScreen opens straight
        // onto Home.
        prefs.edit().putBoolean("first_time_open", false).putBoolean("is_country_selected", true)
                .putFloat("lat", 30.04f).putFloat("lng", 31.24f).commit();
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
        ShadowLooper.idleMainLooper();
        String started = ""; // MainScreen's start restarts the azkar reminders, through RestartReceiver
        // Drains every queued service start, so the later getNextStartedService reads only starts
        // caused by saving.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            started += i.getComponent().getShortClassName();
        assertTrue(started, started.contains(".AzanOldService"));
        TextView fajr = (TextView) main.get().findViewById(R.id.fajr_time_tv);
        // The fajr time under the method in force before the change is kept to compare with later.
        String karachiFajr = fajr.getText().toString();

        main.get().openPrayerTimesSettingsFragment();
        // The timing screen is built from the intent MainScreen started, so it sees whatever
        // extras that intent carries.
        TimingSettingActivity settings = Robolectric.buildActivity(TimingSettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_method)).setSelection(5);
        ((Spinner) settings.findViewById(R.id.spinner_juristic)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinner_latitudes)).setSelection(3);
        ((CheckBox) settings.findViewById(R.id.check_zohr)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.check_isha)).setChecked(true);
        settings.findViewById(R.id.btn_save_timing).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(5, prefs.getInt("calculation_method", 0));
        assertEquals(1, prefs.getInt("juristic_method", 0));
        assertEquals(3, prefs.getInt("latitudes_method", 0));
        // Only the dhuhr and isha boxes were checked, so fajar is saved as false.
        assertTrue(prefs.getBoolean("zohr", false) && prefs.getBoolean("isha", false) && !prefs.getBoolean("fajar", true));

        // rescheduled: the azan alarms' service, and the alert chain's alarm for dhuhr or isha
        assertEquals(AzanScheduleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idling lets posted work schedule the alarm before the AlarmManager is inspected.
        ShadowLooper.idleMainLooper();
        Intent chain = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AzanReceiver.class.getName(), chain.getComponent().getClassName());
        // The alarm's extra names only a checked prayer, Zohr or Isha.
        assertTrue(chain.getStringExtra("azan").matches("Zohr|Isha"));

        // back on Home, and then on the timings screen, the Egyptian method's times
        main.pause().resume();
        List<String> times = HomeFragment.getPrayerTimes(prefs);
        assertEquals(times.get(0), fajr.getText().toString());
        assertNotEquals(karachiFajr, times.get(0));
        main.get().findViewById(R.id.go_pray_times_tv).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
        // The timings list has six rows; once index 5 is removed, each row is the prayer name,
        // four spaces and the time at the same index.
        times.remove(5);
        for (int i = 0; i < 6; i++)
            assertEquals(app.getString(PrayerTimingsFragment.PRAYER_NAMES[i]) + "    " + times.get(i), list.getAdapter().getItem(i));
    }
}
