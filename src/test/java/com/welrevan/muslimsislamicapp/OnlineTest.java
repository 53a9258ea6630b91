/*
 * Exercises MainScreen's network screens (ringtones, wallpapers, contests, posts and push) end to
 * end against BackendServer, which serves a temporary copy of stubs/backend/data with two contest
 * files written in. Requests reach it through the HTTP proxy set by the http.proxyPort property.
 * Some tests point that property at port 1 or at a server answering 500 to make requests fail, and
 * restore it in finally. Asynchronous results are awaited by polling: idle sleeps 20 ms and
 * advances the main looper 20 ms, and the wait helpers repeat it up to 250 times. open, prefs and
 * nav set a returning user's language and switch screens through the drawer menu.
 */
package com.welrevan.muslimsislamicapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.welrevan.muslimsislamicapp.activities.MainScreen;
import com.welrevan.muslimsislamicapp.activities.ViewWallpaper;
import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.gcm.MyGcmListenerService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ringtones, wallpapers, contests, posts and push, through MainScreen and the backend stand-in
 * serving a copy of its data folder (contests there last from 2000 to 2999, so no clock matters).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Both are shared by every test in the class; files a test adds to data, such as zen.jpg, stay
     * for later tests.
     */
    static File data;
    static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.startAsProxy();
        data = Files.createTempDirectory("online-data").toFile();
        // The served folder is a copy, so tests can add files without changing stubs/backend/data.
        copy(new File("stubs/backend/data"), data);
        // write turns the single quotes into double quotes. The English contest runs from 2000 to
        // 2999 with two questions whose right answers, 114 and 5, are what the contest tests pick.
        write("contests/en.json", "{'start':'2000-01-01','end':'2999-12-31','msg':'m','questions':["
                + "{'id':1,'question':'How many surahs?','answers':['112','114']},"
                + "{'id':2,'question':'How many prayers?','answers':['3','5']}]}");
        // The French contest starts in 2999 and has no questions, so its screen shows the message
        // and a countdown.
        write("contests/fr.json", "{'start':'2999-01-01','end':'2999-12-31','msg':'Bientot','questions':[]}");
        server = BackendServer.start(data, 0);
        // From here on, proxied HTTP requests go to this server instead of the one startAsProxy
        // set up.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopBackend() throws IOException {
        // The proxy port goes back to the server startAsProxy returns, so anything that runs after
        // this class still has a backend. Only then is this server stopped.
        System.setProperty("http.proxyPort", String.valueOf(BackendServer.startAsProxy().port()));
        server.stop();
    }

    @Test
    public void ringtones() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        MainScreen a = open("en", R.id.nav_ring_tones);
        waitText(a, "Azan Tone");
        Spinner folders = (Spinner) a.findViewById(R.id.ringtones_sections);
        assertEquals(2, folders.getCount());
        folders.setSelection(1);
        // The row is the text's parent, which holds that tone's play, stop, download and set
        // buttons.
        View row = (View) waitText(a, "Takbeer 1").getParent();
        // Clearing the starts here means the next started service is the one the play button asks
        // for.
        shadowOf(a).clearStartedServices();

        row.findViewById(R.id.play_ringtone).performClick();
        Intent play = shadowOf(a).getNextStartedService();
        String url = play.getStringExtra("data_source");
        assertEquals("http://media-server.example/Quraan/Ringtones/en/Takbeer%20Tones/Takbeer%201.mp3", url);
        // HttpURLConnection honours the http.proxyPort property, so the request for the example
        // host is answered by BackendServer, and 200 shows it serves the file.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo());
        PlayRingtoneService service = Robolectric.buildService(PlayRingtoneService.class, play).create().startCommand(0, 1).get();
        // This lets the shadow player finish preparing before isPlaying is checked.
        idle();
        assertTrue(service.mediaPlayer.isPlaying());
        row.findViewById(R.id.stop_ringtone).performClick();
        // The stop button's intent is handed to the same service instance with start id 2.
        service.onStartCommand(shadowOf(a).getNextStartedService(), 0, 2);
        assertNull(service.mediaPlayer);

        DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        row.findViewById(R.id.download_ringtone).performClick();
        // The download lands in the public Downloads folder under the file's name with %20
        // decoded.
        File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Takbeer 1.mp3");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertEquals(local, new File(request.getDestination().getPath()));
        // without the file, "set as ringtone" offers the download
        row.findViewById(R.id.set_as_ringtone).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ask_user_to_download_ringtoen), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Choosing the dialog's negative button queues a second request for the same tone.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // with it, the tone is set
        local.getParentFile().mkdirs();
        // An empty file is enough for the tone to count as downloaded.
        local.createNewFile();
        row.findViewById(R.id.set_as_ringtone).performClick();
        assertEquals(a.getString(R.string.ringtone_success), ShadowToast.getTextOfLatestToast());
        // Media.insert returns TONE, so the default ringtone becomes that URI.
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        row.findViewById(R.id.set_as_alarm).performClick();
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        // below API 23 the manifest grants the settings write, so both buttons set the tone too
        RingtoneManager.setActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE, null);
        RingtoneManager.setActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM, null);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 to take the pre-23 branch, and the finally block restores it so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            row.findViewById(R.id.set_as_ringtone).performClick();
            row.findViewById(R.id.set_as_alarm).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        row.findViewById(R.id.play_ringtone).performClick();
        // Once the file exists, play is given its local path instead of the URL.
        assertEquals(local.getPath(), shadowOf(a).getNextStartedService().getStringExtra("data_source"));
    }

    @Test
    public void wallpapersReversedWithAFileAddedOnTheNextOpening() throws Exception {
        MainScreen a = open("en", R.id.nav_wallpapers);
        // The names come in reverse order of the folder's sorted listing.
        assertEquals(Arrays.asList("peace.jpg", "mercy.jpg", "light.jpg"), wallpapers(a, 3));
        Files.copy(new File(data, "Wallpapers/light.jpg").toPath(), new File(data, "Wallpapers/zen.jpg").toPath());
        nav(a, R.id.nav_home);
        // Leaving and reopening the screen makes it fetch the list again, which now includes
        // zen.jpg first.
        nav(a, R.id.nav_wallpapers);
        assertEquals(Arrays.asList("zen.jpg", "peace.jpg", "mercy.jpg", "light.jpg"), wallpapers(a, 4));

        ViewWallpaper view = Robolectric.buildActivity(ViewWallpaper.class, new Intent().putExtra("img", "zen.jpg")).setup().get();
        // a tap before the image is in asks to wait
        String set = view.getString(R.string.wallpaper_set);
        // Taps before the image has loaded show a different toast, so this taps up to 250 times
        // until the wallpaper_set toast appears.
        for (int i = 0; i < 250 && !set.equals(ShadowToast.getTextOfLatestToast()); i++) {
            view.findViewById(R.id.set_wallpaper_btn).performClick();
            idle();
        }
        assertEquals(set, ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(view)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Waits for the grid of count wallpapers and taps each: the names they open in ViewWallpaper. */
    private static List<String> wallpapers(MainScreen a, int count) throws InterruptedException {
        RecyclerView grid = null;
        // This polls until the grid exists and has at least count child views.
        for (int i = 0; i < 250 && (grid == null || grid.getChildCount() < count); i++) {
            idle();
            grid = (RecyclerView) a.findViewById(R.id.wallpapers_recycler);
        }
        List<String> names = new ArrayList<>();
        // Each tap should start ViewWallpaper, and its "img" extra gives that item's file name.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.getChildAt(i).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(ViewWallpaper.class.getName(), intent.getComponent().getClassName());
            names.add(intent.getStringExtra("img"));
        }
        return names;
    }

    @Test
    public void contestSentThenThanksOnReopening() throws Exception {
        MainScreen a = open("en", R.id.nav_contests);
        View show = waitText(a, a.getString(R.string.lbl_show_questions));
        show.performClick();
        EditText field = (EditText) a.findViewById(R.id.email_or_number_et);
        // Tapping with the field empty sets an error on it and does not show the questions.
        assertEquals(a.getString(R.string.error_enter_your_name_or_number), field.getError());
        field.setText("me@example.com");
        show.performClick();
        waitText(a, "114").performClick();
        a.findViewById(R.id.send_answers_btn).performClick();
        // With only the first question answered, sending is refused with a toast.
        assertEquals(a.getString(R.string.answer_all_questions), ShadowToast.getTextOfLatestToast());
        waitText(a, "5").performClick();
        a.findViewById(R.id.send_answers_btn).performClick();
        waitText(a, a.getString(R.string.contest_thanks));
        // The server appends each submission as one JSON line; the last line is this one.
        List<String> sent = Files.readAllLines(server.answersFile().toPath(), StandardCharsets.UTF_8);
        JSONObject last = new JSONObject(sent.get(sent.size() - 1));
        assertEquals("me@example.com", last.getString("email_or_number"));
        // "answers" holds the JSON array as a string, in question order.
        assertEquals("[{\"id\":1,\"answer\":\"114\"},{\"id\":2,\"answer\":\"5\"}]", last.getString("answers"));

        nav(a, R.id.nav_home);
        nav(a, R.id.nav_contests);
        // On reopening, the screen goes straight to the thanks, so the sent state outlives the
        // screen.
        waitText(a, a.getString(R.string.contest_thanks));
    }

    @Test
    public void noContestShowsTheMessageAndCountsDown() throws Exception {
        MainScreen a = open("fr", R.id.nav_contests);
        waitText(a, "Bientot");
        TextView time = (TextView) a.findViewById(R.id.time_tv);
        String before = time.getText().toString();
        assertTrue(before, before.startsWith("Days: "));
        // Advancing the paused main looper by two minutes runs the countdown's updates, so the
        // shown text changes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotEquals(before, time.getText().toString());
        // opened again, the screen counts on a new view: the old countdown has stopped
        nav(a, R.id.nav_home);
        nav(a, R.id.nav_contests);
        // The reopened screen has a new time_tv. The old one is kept in time, and the two more
        // minutes below must leave its text unchanged, which shows its countdown has stopped.
        assertNotEquals(time, waitText(a, "Bientot").getRootView().findViewById(R.id.time_tv));
        before = time.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(before, time.getText().toString());
    }

    @Test
    public void pushMessageOpensThePostsAndBackGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is an ordered broadcast of the GCM receive action, limited to this package's
        // category, carrying the message text.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "A new post"), null);
        idle();
        // the message is handed to the listener service once
        Intent message = shadowOf(app).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), message.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The service is run by hand with the recorded intent, and it posts the notification read
        // below.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("A new post", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        File tokens = server.tokensFile();
        // Deleting the tokens file means its line count afterwards counts only the sends from this
        // launch.
        tokens.delete();
        prefs("en");
        // MainScreen is built with the intent the notification's contentIntent carries, as a tap
        // on it would deliver.
        MainScreen a = Robolectric.buildActivity(MainScreen.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        waitText(a, "New contest");
        LinearLayout posts = (LinearLayout) a.findViewById(R.id.posts_layout);
        assertEquals(2, posts.getChildCount());
        assertNotNull(find(posts.getChildAt(0), "New contest"));
        assertNotNull(find(posts.getChildAt(1), "Welcome"));
        a.onBackPressed();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);

        // the launch sent this install's push token once; a later launch sends none
        for (int i = 0; i < 250 && !a.getSharedPreferences("ifarz", 0).getBoolean("device_token_sent", false); i++)
            idle();
        assertEquals(1, Files.readAllLines(tokens.toPath()).size());
        tokens.delete();
        // A second launch with device_token_sent already set gets about 25 idle rounds, and the
        // deleted file must not reappear.
        Robolectric.buildActivity(MainScreen.class).setup();
        for (int i = 0; i < 25; i++)
            idle();
        assertFalse(tokens.exists());
    }

    @Test
    public void postsThatCannotBeFetchedSaySo() throws Exception {
        // With the proxy on port 1, the posts request fails and the screen must show the
        // connection_Faild toast.
        System.setProperty("http.proxyPort", "1");
        try {
            MainScreen a = open("en", R.id.nav_posts);
            for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
                idle();
            }
            assertEquals(a.getString(R.string.connection_Faild), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void anErrorStatusSaysSo() throws Exception {
        MainScreen a = open("en", R.id.nav_ring_tones);
        waitText(a, "Azan Tone");
        // This local server answers every path with status 500, and -1 means no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            // The reset lets waitToast see only toasts raised from here on.
            ShadowToast.reset();
            ((Spinner) a.findViewById(R.id.ringtones_sections)).setSelection(1);
            assertEquals(a.getString(R.string.connection_Faild), waitToast());
            nav(a, R.id.nav_contests);
            assertEquals(a.getString(R.string.connection_Faild), waitToast());
            nav(a, R.id.nav_ring_tones);
            assertEquals(a.getString(R.string.connection_Faild), waitToast());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // stop(0) shuts the failing server down without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void answersThatComeAfterTheScreenWasLeft() throws Exception {
        prefs("en");
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen a = controller.get();
        int[] screens = {R.id.nav_ring_tones, R.id.nav_wallpapers, R.id.nav_posts, R.id.nav_contests};
        try {
            // failed, then answered
            for (String port : new String[]{"1", String.valueOf(server.port())}) {
                System.setProperty("http.proxyPort", port);
                for (int screen : screens) {
                    leave(a, screen, R.id.nav_home);
                }
                for (int i = 0; i < 50; i++) {
                    idle();
                }
            }
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // the contest's answer comes while the app is in the background, and shows on return
        leave(a, R.id.nav_contests, 0);
        // The contest's answer arrives while the activity is stopped, and must still show once it
        // is started and resumed.
        controller.pause().stop();
        for (int i = 0; i < 50; i++) {
            idle();
        }
        controller.start().resume();
        View show = waitText(a, a.getString(R.string.lbl_show_questions));
        // answers sent just before the screen is left count: opened again, it thanks
        ((EditText) a.findViewById(R.id.email_or_number_et)).setText("me@example.com");
        show.performClick();
        waitText(a, "114").performClick();
        waitText(a, "5").performClick();
        a.findViewById(R.id.send_answers_btn).performClick();
        // Going home right after sending leaves before the server's reply is handled; reopening
        // must still show the thanks.
        leave(a, R.id.nav_home, 0);
        for (int i = 0; i < 50; i++) {
            idle();
        }
        nav(a, R.id.nav_contests);
        waitText(a, a.getString(R.string.contest_thanks));
    }

    /** Opens the screen and, before its answer can come, the next one (0: none). */
    private static void leave(MainScreen a, int screen, int next) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(screen, 0);
        // executePendingTransactions switches fragments at once without running the main looper,
        // so no response can be handled between opening and leaving.
        a.getSupportFragmentManager().executePendingTransactions();
        if (next != 0) {
            ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(next, 0);
            a.getSupportFragmentManager().executePendingTransactions();
        }
    }

    private static String waitToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast makes the next call wait for a new one instead of returning this one
        // again.
        ShadowToast.reset();
        return text;
    }

    /** The phone's media store, as far as setting a tone needs it (Robolectric's own takes no file of Downloads). */
    public static class Media extends ContentProvider {
        /**
         * This is the URI that insert hands back; the ringtone tests compare the default ringtone
         * and alarm against it.
         */
        static final Uri TONE = Uri.parse("content://media/external/audio/media/7");

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return TONE;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Returning user with the language, on the screen of a drawer item. */
    private static MainScreen open(String lang, int navId) throws InterruptedException {
        // Marks the first launch as done and a country as chosen, and sets the stored language.
        prefs(lang);
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        nav(a, navId);
        return a;
    }

    private static void prefs(String lang) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit()
                .putBoolean("first_time_open", false).putBoolean("is_country_selected", true)
                .putString("language", lang).commit();
    }

    private static void nav(MainScreen a, int navId) throws InterruptedException {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        idle();
    }

    /** Lets the backend answer and the main looper run what it posts. */
    private static void idle() throws InterruptedException {
        // The real sleep gives the HTTP work on other threads time to answer; idleFor then runs
        // the main-looper tasks due within the next 20 ms of looper time.
        Thread.sleep(20);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until the activity shows the text; returns its view. */
    private static View waitText(Activity a, String text) throws InterruptedException {
        View v = null;
        // This polls up to 250 idle rounds; the assertion message below names the text that never
        // appeared.
        for (int i = 0; i < 250 && (v = find(a.getWindow().getDecorView(), text)) == null; i++) {
            idle();
        }
        assertNotNull(text, v);
        return v;
    }

    private static View find(View view, String text) {
        // Only a whole-text match counts. The search is depth first, so the first match in child
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes the loop skip views that are not
        // ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            // Files.copy fails if the target already exists, which cannot happen here because the
            // temp directory is new.
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static void write(String path, String json) throws IOException {
        // Files.write does not create folders, so the folder in path, such as contests, must
        // already exist in the copied data.
        Files.write(new File(data, path).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
}
