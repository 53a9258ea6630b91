/*
 * Checks the main screen under Robolectric: the first-launch language and country dialogs, the
 * prayer times on Home, and how the drawer, Home's tiles and back navigation swap fragments in
 * mainContainer or start activities. idle only runs what is already queued on the main looper.
 * Some screens load data on OkHttp threads, so settle first waits for those threads to park and
 * then idles, letting their callbacks run while the fragment is still shown. Preferences are read
 * from the same ifarz file the app writes.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.fragments.*;
import com.welrevan.muslimsislamicapp.settings.DateConversionActivity;
import com.welrevan.muslimsislamicapp.settings.GeneralSettingActivity;
import com.welrevan.muslimsislamicapp.timing.PrayTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as dialog results and fragment
        // transactions; work queued later by other threads is not waited for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets a screen's web request answer while the screen is still shown, as a user who waits. */
    private static void settle() throws InterruptedException {
        // A request runs on a started OkHttp thread; idle ones wait in their pool. The callback
        // is posted to the main looper before the thread goes back to wait.
        for (int i = 0; i < 1000 && busy(); i++) Thread.sleep(10);
        // After at most 1000 waits of 10 ms, about ten seconds, the looper is run whether or not
        // the threads went idle.
        idle();
    }

    private static boolean busy() {
        // A thread counts as busy when its name starts with OkHttp, it is not the connection pool,
        // and it is neither parked (WAITING, TIMED_WAITING) nor finished.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("OkHttp") && !thread.getName().equals("OkHttp ConnectionPool")
                    && thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TIMED_WAITING
                    && thread.getState() != Thread.State.TERMINATED) return true;
        return false;
    }

    @Test
    public void firstLaunchPicksLanguageThenCountryAndHomeShowsTheTimes() {
        // The coordinates are stored before launch, and the same values, 21.42 and 39.83, are used
        // again below to recompute the expected times.
        prefs().edit().putFloat("lat", 21.42f).putFloat("lng", 39.83f).commit();
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        idle();
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(language.isShowing());
        ListView languages = language.getListView();
        // Three languages are offered; picking item 2 must switch the recreated activity to
        // French.
        assertEquals(3, languages.getAdapter().getCount());
        shadowOf(languages).performItemClick(2);
        idle();

        // The dismissal recreated the activity in French, and the country dialog follows.
        MainScreen activity = controller.get();
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(activity.getString(R.string.menu_home),
                ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle());
        assertFalse(prefs().getBoolean("first_time_open", true));
        DialogFragment countries = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("countries_fragment");
        ListView list = (ListView) countries.getView().findViewById(R.id.countries_listView);
        // populateItems makes the ListView build its rows so that item 0 can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        idle();
        assertTrue(prefs().getBoolean("is_country_selected", false));
        int method = prefs().getInt("calculation_method", -1);
        // The chosen country sets a calculation method, which is only checked to lie in 0 to 6.
        assertTrue(method >= 0 && method <= 6);

        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(method);
        List<String> times = prayTime.getPrayerTimes(Calendar.getInstance(), 21.42f, 39.83f, PrayTime.getBaseTimeZone(), false);
        int[] ids = {R.id.fajr_time_tv, R.id.zohr_time_tv, R.id.asr_time_tv, R.id.maghrib_time_tv, R.id.isha_time_tv};
        // Of the computed list, entries 0, 2, 3, 4 and 6 are the five times Home shows, in the
        // order of ids; entries 1 and 5 are not displayed.
        int[] indexes = {0, 2, 3, 4, 6};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(times.get(indexes[i]), ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void drawerAndTilesOpenScreensAndBackWalksTheStack() throws Exception {
        // Starts the proxy for fragments that load data; both flags are preset so no first-launch
        // dialog opens.
        backend.BackendServer.startAsProxy();
        prefs().edit().putBoolean("first_time_open", false).putBoolean("is_country_selected", true).commit();
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        int[] fragmentItems = {R.id.nav_quraan, R.id.nav_posts, R.id.nav_listen_fav, R.id.nav_read_fav,
                R.id.nav_prayer_time, R.id.nav_fast_time, R.id.nav_near_mosque, R.id.nav_qibla_dir,
                R.id.nav_azkar, R.id.nav_ring_tones, R.id.nav_contests, R.id.nav_wallpapers};
        Class[] fragments = {QuraanFragment.class, PostsFragment.class, QuraanListenFavFragment.class,
                QuraanReadFavFragment.class, PrayerTimingsFragment.class, FastingTimingsFragment.class,
                NearbyMosquesFragment.class, QiblaDirectionFragment.class, AzkarFragment.class,
                RingtonesFragment.class, ContestsFragment.class, WallpapersFragment.class};
        for (int i = 0; i < fragmentItems.length; i++) {
            // Each item must put its fragment into mainContainer, and settle lets any fetch it
            // starts finish while it is shown.
            nav.getMenu().performIdentifierAction(fragmentItems[i], 0);
            idle();
            settle();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
        int[] activityItems = {R.id.nav_tasbeeh, R.id.nav_prayer_table, R.id.nav_settings, R.id.nav_date_convert, R.id.nav_about};
        Class[] activities = {TasbeehActivity.class, PrayersTable.class, GeneralSettingActivity.class, DateConversionActivity.class, AboutActivity.class};
        for (int i = 0; i < activityItems.length; i++) {
            nav.getMenu().performIdentifierAction(activityItems[i], 0);
            // These items start an activity instead of swapping the fragment.
            assertEquals(activities[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // nav_more opens a dialog, which is dismissed so it does not count as the latest dialog
        // later.
        nav.getMenu().performIdentifierAction(R.id.nav_more, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Picking Quran again moves it to the top: back then walks Wallpapers, Contests, ... down.
        nav.getMenu().performIdentifierAction(R.id.nav_quraan, 0);
        idle();
        activity.onBackPressed();
        idle();
        settle();
        assertTrue(shown(activity) instanceof WallpapersFragment);
        // Back also moves the drawer's checked item to the fragment now shown.
        assertEquals(R.id.nav_wallpapers, nav.getCheckedItem().getItemId());
        activity.onBackPressed();
        idle();
        settle();
        assertTrue(shown(activity) instanceof ContestsFragment);
        assertEquals(R.id.nav_contests, nav.getCheckedItem().getItemId());
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Home's tiles, share and social links.
        activity.findViewById(R.id.main_qibla).performClick();
        idle();
        assertTrue(shown(activity) instanceof QiblaDirectionFragment);
        assertEquals(R.id.nav_qibla_dir, nav.getCheckedItem().getItemId());
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(R.id.nav_home, nav.getCheckedItem().getItemId());
        activity.findViewById(R.id.main_tasbeeh).performClick();
        assertEquals(TasbeehActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent is ACTION_SEND; the social button starts an
        // ACTION_VIEW intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.findViewById(R.id.social_fb).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Back on Home opens the exit dialog; its Yes closes the app.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((AlertDialog) exit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes in the exit dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static Fragment shown(MainScreen activity) {
        // The fragment in mainContainer, the container that drawer items and tiles both replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
