/*
 * Robolectric tests of MainScreen's drawer tools: the events list, the qibla bearing and arrow,
 * the azkar buttons, nearby mosques, about and more apps, and date conversion. open writes the
 * preferences that skip the first-run dialogs and set the place, builds MainScreen, selects a
 * drawer item and returns the fragment then in mainContainer. It also stores the activity in main,
 * which aboutAndMoreAppsOpen uses afterwards. nextStarted reads the queue of activity starts the
 * application has recorded.
 */
package com.welrevan.muslimsislamicapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.AboutActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarMasaaActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarSabahActivity;
import com.welrevan.muslimsislamicapp.activities.MainScreen;
import com.welrevan.muslimsislamicapp.mosquefinder.MosqueViewHolder;
import com.welrevan.muslimsislamicapp.settings.DateConversionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Set by each call of open; it is null before the first one.
     */
    private MainScreen main;

    /** Opens a drawer item of MainScreen, stored place lat/lng, past the first-run dialogs. */
    private Fragment open(int item, float lat, float lng) {
        // The place is stored as float lat/lng, so each test sets the location the screen computes
        // from before MainScreen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", 0).edit().putBoolean("first_time_open", false)
                .putBoolean("is_country_selected", true).putFloat("lat", lat).putFloat("lng", lng).commit();
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Calls the listener directly instead of tapping the drawer; idling afterwards lets the
        // fragment transaction run.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private String nextStarted() {
        // Each call takes the oldest start not yet read and throws if there is none, so tests
        // clear the queue first to skip starts made while opening.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eventsListsEighteenDatesInOrder() throws Exception {
        ListView list = (ListView) open(R.id.nav_fast_time, 30.04f, 31.24f).getView();
        assertEquals(18, list.getCount());
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date previous = new Date(0);
        for (int i = 0; i < 18; i++) {
            // Each row is a name and a date joined by a newline; the date is parsed in the long
            // format, read in UTC.
            String[] row = ((String) list.getItemAtPosition(i)).split("\n");
            assertEquals(main.getResources().getStringArray(R.array.events_names_array)[i], row[0]);
            Date date = format.parse(row[1]);
            assertTrue(date.after(previous));
            previous = date;
        }
    }

    @Test
    public void qiblaBearing() {
        // The tolerance is 1 degree: about 136 from Cairo and about 119 from London.
        assertEquals(136, QiblaDirectionFragment.qiblaBearing(30.04, 31.24), 1);
        assertEquals(119, QiblaDirectionFragment.qiblaBearing(51.51, -0.13), 1);
    }

    @Test
    public void qiblaArrowTurnsWithTheHeading() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // The orientation sensor is added before the screen opens, so the fragment can find it
        // when it starts listening.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(compass);
        View view = open(R.id.nav_qibla_dir, 51.51f, -0.13f).getView();
        assertTrue(((TextView) view.findViewById(R.id.qibla_degrees)).getText().toString().contains("119"));
        View arrow = view.findViewById(R.id.qibla_arrow);
        // Before any reading the arrow points along the bearing itself.
        assertEquals(119, arrow.getRotation(), 1);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{100, 0, 0}).build());
        // A heading of 100 in values[0] turns the arrow to 119 - 100 = 19 degrees.
        assertEquals(19, arrow.getRotation(), 1);
    }

    @Test
    public void azkarOpensMorningAndEvening() {
        View view = open(R.id.nav_azkar, 0, 0).getView();
        // Drops the starts made while opening, so each nextStarted sees only the button's
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.findViewById(R.id.azkar_sabah_button).performClick();
        assertEquals(AzkarSabahActivity.class.getName(), nextStarted());
        view.findViewById(R.id.azkar_masaa_button).performClick();
        assertEquals(AzkarMasaaActivity.class.getName(), nextStarted());
    }

    @Test
    public void mosquesNearestFirst() throws Exception {
        BackendServer.startAsProxy();
        RecyclerView list = (RecyclerView) open(R.id.nav_near_mosque, 21.4317f, 39.8289f).getView();
        // Waits up to 100 rounds of 50 ms for the adapter to be set, idling the main looper each
        // round so results posted back can run.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Without measure and layout the RecyclerView creates no child rows, and getChildAt would
        // return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(4, list.getAdapter().getItemCount());
        double previous = -1;
        for (int i = 0; i < 4; i++) {
            // The row view carries its MosqueViewHolder as its tag.
            MosqueViewHolder row = (MosqueViewHolder) list.getChildAt(i).getTag();
            if (i == 0) assertEquals("Masjid al-Jinn", row.textViewMosqueName.getText().toString());
            // The distance text begins with a number followed by a space, so only the first token
            // is parsed; distances must not decrease down the list.
            double km = Double.parseDouble(row.textViewMosqueDistance.getText().toString().split(" ")[0]);
            assertTrue(km >= previous);
            previous = km;
        }
    }

    @Test
    public void aboutAndMoreAppsOpen() {
        // Opening Home only serves to create main, which the next drawer selections need.
        open(R.id.nav_home, 0, 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_about));
        assertEquals(AboutActivity.class.getName(), nextStarted());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_more));
        // More apps shows a dialog rather than starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dateConversionBothWays() {
        DateConversionActivity activity = Robolectric.buildActivity(DateConversionActivity.class).setup().get();
        // The fields take day, month and year in that order: 11 March 2024 gives 1 Ramadan 1445.
        assertEquals("1 Ramadan 1445", convert(activity, R.id.to_hijri_button, "11", "3", "2024"));
        assertEquals("July 7, 2024", convert(activity, R.id.to_gregorian_button, "1", "1", "1446"));
        // Before the Hijri era, the months are counted back from its start.
        assertEquals("22 Ramadan -616", convert(activity, R.id.to_hijri_button, "15", "8", "24"));
        // The reverse of the conversion above must give back 15 August 24.
        assertEquals("August 15, 24", convert(activity, R.id.to_gregorian_button, "22", "9", "-616"));
        // A day that is not a number produces no result and only the date_not_number toast.
        convert(activity, R.id.to_gregorian_button, "x", "1", "1446");
        assertEquals(activity.getString(R.string.date_not_number), ShadowToast.getTextOfLatestToast());
    }

    /** Types the date, presses the button and returns the result shown. */
    private static String convert(DateConversionActivity activity, int button, String day, String month, String year) {
        ((TextView) activity.findViewById(R.id.day_et)).setText(day);
        ((TextView) activity.findViewById(R.id.month_et)).setText(month);
        ((TextView) activity.findViewById(R.id.year_et)).setText(year);
        // Pressing the button converts the three fields into result_tv, which is read back.
        activity.findViewById(button).performClick();
        return ((TextView) activity.findViewById(R.id.result_tv)).getText().toString();
    }
}
