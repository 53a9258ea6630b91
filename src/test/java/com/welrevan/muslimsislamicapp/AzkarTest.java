/*
 * Tests the azkar features under Robolectric. RestartReceiver starts AzanOldService. That service
 * posts a zekr notification and starts AzkarWindow and the morning AzkarHead. The heads' floating
 * windows open the morning or evening azkar screen or post a reminder, and those screens list
 * their azkar. The time of day is pinned with LocalClock, and short real sleeps between
 * main-looper idles give the service's timed work a chance to run. Window views are read from
 * Robolectric's window manager shadow.
 */
package com.welrevan.muslimsislamicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.activities.AzkarMasaaActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarSabahActivity;
import com.welrevan.muslimsislamicapp.receiver.RestartReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzkarTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        LocalClock.restore();
    }

    /** The services started since the last call, each as "class type action". */
    private List<String> startedServices() {
        List<String> started = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so this loop drains the queue. A
        // start shows as, for example, ".AzanOldService 0 null": the short class name, "type"
        // defaulting to 0, and a null action.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
            started.add(i.getComponent().getShortClassName() + " " + i.getIntExtra("type", 0) + " " + i.getAction());
        return started;
    }

    private List<View> windowViews() {
        // The window manager shadow lists the views added through addView and not yet removed,
        // which is where the floating windows live.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** RestartReceiver (MainScreen sends it: SettingsTest) starts AzanOldService: a zekr at once,
     * the zekr window, and the morning head at the (default) sba7_time. */
    @Test
    public void azkarServicePostsZekrShowsWindowAndMorningHead() throws Exception {
        // An intent with another action must start nothing, so only the ACTION_RESTART_SERVICE
        // call shows up in the list below.
        new RestartReceiver().onReceive(app, new Intent("another.ACTION"));
        new RestartReceiver().onReceive(app, new Intent(RestartReceiver.ACTION_RESTART_SERVICE));
        assertEquals(Arrays.asList(".AzanOldService 0 null"), startedServices());
        // With azkar_window on, the service also starts AzkarWindow with its SHOW action.
        app.getSharedPreferences("ifarz", 0).edit().putBoolean("azkar_window", true).commit();
        LocalClock.setNow(9 * 3600000L + 100); // 09:00:00.1 a.m.; the service's first tick is at once
        ServiceController<AzanOldService> service = Robolectric.buildService(AzanOldService.class).create().startCommand(0, 1);
        List<String> started = new ArrayList<String>();
        // This polls up to 30 rounds of 20 ms, collecting every start, until the morning head
        // (type 1) appears.
        for (int i = 0; i < 30 && !started.contains(".AzkarHead 1 null"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started.addAll(startedServices());
        }
        assertTrue(started.toString(), started.contains(".AzkarHead 1 null"));
        List<String> azkar = Arrays.asList(app.getResources().getStringArray(R.array.azkar));
        // Notification id 3 carries the zekr, which must be one of R.array.azkar.
        assertTrue(azkar.contains(shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TEXT)));
        assertTrue(started.toString(), started.contains(".AzkarWindow 0 wei.mark.standout.SHOW"));

        // destroyed, it starts no more heads at 09:00:00
        service.destroy();
        // This wait and drain takes away whatever was started before or during destroy, so the
        // loop below sees only later starts.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        startedServices();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            // Real time keeps moving while the zone offset stays fixed, so each round resets the
            // local time to the morning head's moment. Any work still scheduled would then find
            // the head due.
            LocalClock.setNow(9 * 3600000L + 100);
            ShadowLooper.idleMainLooper();
            assertEquals(new ArrayList<String>(), startedServices());
        }

        // the stand-in shows the window with a zekr; a tap closes it
        Robolectric.buildService(AzkarWindow.class, new Intent(app, AzkarWindow.class)
                .setAction("wei.mark.standout.SHOW")).create().startCommand(0, 1);
        // The only window view is AzkarWindow's, and it holds the zekr in textView1.
        TextView text = (TextView) windowViews().get(0).findViewById(R.id.textView1);
        assertTrue(azkar.contains(text.getText().toString()));
        text.performClick();
        assertEquals(0, windowViews().size());
    }

    @Test
    public void azkarHeadOpensTheAzkarOrPostsTheReminder() {
        Robolectric.buildService(AzkarHead.class, new Intent().putExtra("type", 1)).create().startCommand(0, 1);
        // A type 1 head adds two window views, and a tap on the first one removes both.
        assertEquals(2, windowViews().size());
        windowViews().get(0).performClick();
        Intent morning = shadowOf(app).getNextStartedActivity();
        assertEquals(AzkarSabahActivity.class.getName(), morning.getComponent().getClassName());
        assertEquals(0, windowViews().size());

        Robolectric.buildService(AzkarHead.class, new Intent().putExtra("type", 2)).create().startCommand(0, 1);
        // In the type 2 head, tapping the second view posts reminder notification id 2 instead of
        // opening a screen.
        windowViews().get(1).performClick();
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertEquals(0, windowViews().size());

        // started with no "type": the evening azkar
        Robolectric.buildService(AzkarHead.class, new Intent()).create().startCommand(0, 1);
        windowViews().get(0).performClick();
        assertEquals(AzkarMasaaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the morning screen the head opened, and the evening one, show their azkar
        assertEquals(app.getResources().getStringArray(R.array.azkar_sabah)[0],
                firstZekr(Robolectric.buildActivity(AzkarSabahActivity.class, morning).setup().get()));
        AzkarMasaaActivity evening = Robolectric.setupActivity(AzkarMasaaActivity.class);
        assertEquals(app.getResources().getStringArray(R.array.azkar_masaa)[0], firstZekr(evening));
        assertEquals("Evening azkar", evening.getTitle().toString());
    }

    private static Object firstZekr(Activity activity) {
        // This relies on the content root's first child being the ListView; it returns the
        // adapter's first item.
        return ((ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getItem(0);
    }
}
