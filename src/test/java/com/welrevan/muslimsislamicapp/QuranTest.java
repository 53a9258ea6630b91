/*
 * Drives the Quran screens under Robolectric against a local backend proxy. Each test opens
 * activities or hosted fragments, clicks their views, and checks three things: the intents they
 * start, the toasts they show, and the strings they leave in the ifarz preferences file. setUp
 * sends HTTP through the proxy port and runs AsyncTask bodies on the calling thread. It also
 * records each URL that the connection code asks the default response cache for, so tests can
 * assert which requests were made, or that none were. serverDown and serveOnce point the proxy
 * property at a refusing port or a one-shot socket, so a test must call them before the screen it
 * opens makes its request.
 */
package com.welrevan.muslimsislamicapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.activities.SurahReadActivity;
import com.welrevan.muslimsislamicapp.fragments.QuraanFragment;
import com.welrevan.muslimsislamicapp.fragments.QuraanListenFavFragment;
import com.welrevan.muslimsislamicapp.fragments.QuraanReadFavFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quran reading and listening against the backend stand-in: each URL the app asks is kept in requests. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {
    /**
     * Base of every page image link; expected links are built as PAGES, surah number, slash, page
     * number and .png, e.g. PAGES + "2/3.png" for page 3 of surah 2.
     */
    static final String PAGES = "http://quran-files.example/Quraan/Quran/";
    /**
     * Filled by the response cache installed in setUp, in request order; a test clears it before
     * the step whose requests it checks.
     */
    final List<String> requests = new ArrayList<>();
    /**
     * The file the app stores favourites and cached page links in, read back after clicks to see
     * what was saved.
     */
    SharedPreferences prefs;
    /**
     * Proxy port of this test's server, kept so tearDown can put http.proxyPort back after
     * serverDown or serveOnce has repointed it.
     */
    String proxyPort;

    @Before
    public void setUp() throws Exception {
        // The port goes into the JVM-wide http.proxyPort property, which the app's URL connections
        // read when they connect.
        proxyPort = String.valueOf(BackendServer.startAsProxy().port());
        System.setProperty("http.proxyPort", proxyPort);
        // AsyncTasks run at once; their onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                // Running the body inline means doInBackground has finished when execute returns,
                // and ShadowLooper.idleMainLooper then delivers the posted result.
                r.run();
            }
        });
        // Caches nothing. get records the URI and returns null, so every request goes to the
        // network. put returns null, so no response is stored and later identical requests are
        // still seen in requests.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                requests.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 1000 ms duration and no preparation delay, so a
                // player prepared during a test can start at once.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Removes the recording cache so later tests in the same JVM do not add to this instance's
        // list.
        ResponseCache.setDefault(null);
        // Restores the proxy of this test, undoing serverDown or serveOnce.
        System.setProperty("http.proxyPort", proxyPort);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the main-looper work queued during setup, such as AsyncTask results posted by the
        // inline executor.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static SurahReadActivity read(int name) {
        // The reader gets the surah number as the int extra name, 1 to 114 as the tests use it.
        return open(SurahReadActivity.class, new Intent().putExtra("name", name));
    }

    static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static ViewGroup rows(Object screen) {
        // Fragments and activities here both keep their list rows in a view with id container; a
        // fragment is searched from its own view, an activity from its decor view.
        return (ViewGroup) (screen instanceof Fragment ? ((Fragment) screen).getView() : ((Activity) screen).getWindow().getDecorView()).findViewById(R.id.container);
    }

    /** Button b (0 the name, 1 the heart or delete) of a list row. */
    static View row(Object screen, int row, int b) {
        // row is the child index inside the container and b the child index inside that row; for
        // example, row(quran, 35, 1) is the heart of the 36th row.
        return ((ViewGroup) rows(screen).getChildAt(row)).getChildAt(b);
    }

    static Intent next(Object screen) {
        // Pops the next intent that the screen's activity started, or null when nothing was
        // started since the last pop.
        return shadowOf(screen instanceof Fragment ? ((Fragment) screen).getActivity() : (Activity) screen).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void serverDown() throws Exception {
        // Binding port 0 and closing right away leaves a port with nothing listening, so proxied
        // connections are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    /** Answers the next request, through the proxy setting, with this raw reply. */
    static void serveOnce(final String reply) throws Exception {
        // Port 0 picks a free port, and the socket is bound before the thread starts, so a
        // connection made at once waits for accept.
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines until the blank line that ends the headers; the body of
                    // the request is not read.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The reply is written byte for byte, so a test can send a body that is cut
                    // short or spread over lines; only this one connection is answered.
                    socket.getOutputStream().write(reply.getBytes());
                    server.close();
                } catch (IOException e) {
                }
            }
        }.start();
        // Every connection that follows goes to this socket until the property is changed again,
        // e.g. by tearDown.
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @Test
    public void hubOpensEachPart() {
        QuraanFragment hub = host(new QuraanFragment());
        // Each of the four buttons must start an activity; its short class name and its filename
        // extra (null when absent) are collected in click order.
        int[] ids = {R.id.btn_read, R.id.btn_listen, R.id.btn_memorise, R.id.btn_downloads};
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            hub.getView().findViewById(ids[i]).performClick();
            Intent intent = next(hub);
            opened[i] = intent.getComponent().getShortClassName() + " " + intent.getStringExtra("filename");
        }
        assertArrayEquals(new String[]{".QuranActivity null", ".SurahRecitation getMokr2enEstmaa.php",
                ".SurahRecitation getMokr2enTahfeiz.php", ".DownloadsActivity null"}, opened);
    }

    @Test
    public void surahFavouriteListedOpenedAndRemoved() {
        QuranActivity quran = open(QuranActivity.class, null);
        // One row per surah, 114 in all; the heart of row index 35 saves surah number 36, as the
        // string "36".
        assertEquals(114, rows(quran).getChildCount());
        row(quran, 35, 1).performClick();
        assertEquals("36", prefs.getString("reading_favs", null));

        QuraanReadFavFragment favs = host(new QuraanReadFavFragment());
        assertEquals("Ya-Sin", ((Button) row(favs, 0, 0)).getText().toString());
        // In the favourites list, button 0 opens the surah by number and button 1 removes it,
        // leaving an empty string and no rows.
        row(favs, 0, 0).performClick();
        assertEquals(36, next(favs).getIntExtra("name", 0));
        row(favs, 0, 1).performClick();
        assertEquals("", prefs.getString("reading_favs", null));
        assertEquals(0, rows(favs).getChildCount());
    }

    @Test
    public void surahFetchedInOrderThenCachedWithPageFavourite() throws Exception {
        SurahReadActivity surah = read(2);
        ViewPager pager = (ViewPager) surah.findViewById(R.id.images);
        // Surah 2 has three pages. Its links are stored joined by @ from page 3 down to page 1,
        // and the pager opens on item 2, the last stored link, which is page 1.
        assertEquals(PAGES + "2/3.png@" + PAGES + "2/2.png@" + PAGES + "2/1.png", prefs.getString("surahs_links", null));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // the adapter's page views, each loaded by Glide (its placeholder at least)
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        pager.setCurrentItem(1);
        click(surah, R.id.btn_fav);
        // A page entry is pager index @ page number. Item 1 of the links 3,2,1 is page 2, which
        // gives 1@2. The surah number sits at the same position in pages_favs_names, as the seeded
        // "2,36" shows.
        assertEquals("1@2", prefs.getString("pages_favs", null));
        // a page of another surah favoured after it
        prefs.edit().putString("pages_favs", "1@2,0@2").putString("pages_favs_names", "2,36").commit();

        requests.clear();
        // With the proxy refusing, the second read must work from surahs_links alone.
        serverDown();
        surah = read(2);
        pager = (ViewPager) surah.findViewById(R.id.images);
        assertTrue(requests.toString(), requests.isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on item 1, the index of surah 2's entry 1@2.
        assertEquals(1, pager.getCurrentItem());
        // removing the surah's only favourite page keeps the other surah's
        click(surah, R.id.btn_fav);
        // Entries are matched by position in the two lists: the one paired with surah 2 goes,
        // while 0@2 paired with 36 stays, even though it has the same page number.
        assertEquals("0@2", prefs.getString("pages_favs", null));
        assertEquals("36", prefs.getString("pages_favs_names", null));

        QuraanReadFavFragment favs = host(new QuraanReadFavFragment());
        // btn_favs2 switches the list to favourite pages. A row is labelled with the surah name
        // and page, and opening it passes the surah number and the pager index.
        favs.getView().findViewById(R.id.btn_favs2).performClick();
        assertEquals("Ya-Sin : Page 2", ((Button) row(favs, 0, 0)).getText().toString());
        row(favs, 0, 0).performClick();
        Intent intent = next(favs);
        assertEquals(36, intent.getIntExtra("name", 0));
        assertEquals(0, intent.getIntExtra("index", -1));
    }

    @Test
    public void pageButtonsAtTheSurahsEnds() {
        // surah 1 has one page: first stays, last opens surah 2
        SurahReadActivity surah = read(1);
        click(surah, R.id.btn_first);
        // btn_first on the only page starts nothing.
        assertNull(next(surah));
        click(surah, R.id.btn_last);
        // btn_last past the last page opens the next surah, number 2.
        assertEquals(2, next(surah).getIntExtra("name", 0));

        // Seeded with one cached name and two links, stored page 2 first, surah 114 opens with two
        // pages.
        prefs.edit().putString("surahs_names", "An-Nas").putString("surahs_links", PAGES + "114/2.png@" + PAGES + "114/1.png").commit();
        surah = read(114);
        ViewPager pager = (ViewPager) surah.findViewById(R.id.images);
        assertEquals(1, pager.getCurrentItem());
        click(surah, R.id.btn_last);
        // btn_last moves toward item 0.
        assertEquals(0, pager.getCurrentItem());
        click(surah, R.id.btn_last);
        // At item 0 of the last surah, 114, there is no next surah to open.
        assertNull(next(surah));
        click(surah, R.id.btn_first);
        click(surah, R.id.btn_first);
        // Two btn_first clicks: the first returns to item 1 and the second, from the first page,
        // opens the previous surah, 113.
        assertEquals(113, next(surah).getIntExtra("name", 0));
    }

    @Test
    public void unreachableServerToasts() throws Exception {
        serverDown();
        SurahReadActivity surah = read(36);
        // A refused connection ends in this toast, and the pager is left with no pages.
        assertEquals("Something went wrong, try again", ShadowToast.getTextOfLatestToast());
        // with no pages the page buttons do nothing
        click(surah, R.id.btn_first);
        click(surah, R.id.btn_last);
        click(surah, R.id.btn_fav);
        assertNull(next(surah));
        assertNull(prefs.getString("pages_favs", null));
        // Cleared so the next check sees only the recitation screen's toast.
        ShadowToast.reset();
        open(SurahRecitation.class, new Intent().putExtra("filename", "getMokr2enEstmaa.php"));
        assertEquals("Something went wrong, try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoriseFavouriteDownloadedListedPlayedDeleted() throws Exception {
        SurahRecitation reciters = open(SurahRecitation.class, new Intent().putExtra("filename", "getMokr2enTahfeiz.php"));
        // The memorise reciter list has one row; its click intent is then used to build
        // SurahActivity.
        assertEquals(1, rows(reciters).getChildCount());
        rows(reciters).getChildAt(0).performClick();
        SurahActivity surahs = open(SurahActivity.class, next(reciters));
        assertEquals("112", ((Button) row(surahs, 1, 0)).getText().toString());
        row(surahs, 1, 0).performClick();
        // The name button of row 1 (surah 112) opens the player with position 1.
        assertEquals(1, next(surahs).getIntExtra("pos", -1));
        row(surahs, 1, 1).performClick();
        // The heart saves 112 in quran_favs and then asks whether to download; confirming starts
        // the download, and idling runs its result.
        assertEquals("112", prefs.getString("quran_favs", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(requests.toString(), requests.contains("http://quran-audio.example/Quraan/Tahfeiz/Reciter1/112.mp3"));
        // The copy is saved under external storage with the .dmp3 extension and must match the
        // backend's data file byte for byte.
        File copy = new File(Environment.getExternalStorageDirectory(), "MuslimsIslamicApp/Quran/Audio/112.dmp3");
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/Tahfeiz/Reciter1/112.mp3").toPath()), Files.readAllBytes(copy.toPath()));

        // Write permission is granted before DownloadsActivity lists the saved file as row 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadsActivity downloads = open(DownloadsActivity.class, null);
        row(downloads, 0, 0).performClick();
        SurahYaseen player = open(SurahYaseen.class, next(downloads));
        assertEquals("Al-Ikhlas", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // The player started from the list plays the local copy at once; btn_play pauses it and
        // relabels itself Play.
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(player.player).getDataSource());
        assertTrue(player.player.isPlaying());
        click(player, R.id.btn_play);
        assertFalse(player.player.isPlaying());
        assertEquals("Play", ((Button) player.findViewById(R.id.btn_play)).getText().toString());

        // Button 1 deletes both the file and its row.
        row(downloads, 0, 1).performClick();
        assertFalse(copy.exists());
        assertEquals(0, rows(downloads).getChildCount());
    }

    @Test
    public void recitersReadFromJsonOnSeveralLines() throws Exception {
        // No length header is sent, so Connection: close makes the socket's closing end the body;
        // the JSON spans several lines.
        serveOnce("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n{\n  \"folders\": [\"Reciter1\"]\n}\n");
        SurahRecitation reciters = open(SurahRecitation.class, new Intent().putExtra("filename", "getMokr2enEstmaa.php"));
        assertEquals(1, rows(reciters).getChildCount());
    }

    @Test
    public void downloadBrokenOffOrCancelledLeavesNoFileNorWakeLock() throws Exception {
        // SurahActivity can be opened straight from its name and fname extras.
        SurahActivity surahs = open(SurahActivity.class, new Intent().putExtra("name", "Reciter1").putExtra("fname", "getFilesTahfeiz.php"));
        // the connection ends after the first bytes
        serveOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n7\r\npartial\r\n");
        row(surahs, 0, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A body cut off after seven bytes must give the error toast and leave no partial file for
        // surah 1.
        assertEquals("Surah download error, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MuslimsIslamicApp/Quran/Audio/1.dmp3").exists());

        // the next download waits, and the user cancels its progress dialog
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // This executor drops tasks, so the second download never runs and its progress dialog
            // stays up to be cancelled.
            @Override
            public void execute(Runnable r) {
            }
        });
        row(surahs, 1, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling must release the wake lock, even though the task never ran.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void listeningFavouritesPlayStreamAndRemoveTheLast() {
        // Listening favourites are surah numbers; 36 is shown as Ya-Sin, and opening it passes
        // "36" as the surah string extra.
        prefs.edit().putString("quran_favs", "36").commit();
        QuraanListenFavFragment favs = host(new QuraanListenFavFragment());
        assertEquals("Ya-Sin", ((Button) row(favs, 0, 0)).getText().toString());
        row(favs, 0, 0).performClick();
        assertEquals("36", next(favs).getStringExtra("surah"));
        row(favs, 0, 1).performClick();
        // Removing the only favourite leaves an empty string, not a missing key.
        assertEquals("", prefs.getString("quran_favs", null));
        assertEquals(0, rows(favs).getChildCount());

        // not downloaded: SurahActivity's link is streamed
        String link = "http://quran-audio.example/Quraan/Estmaa/Reciter1/36.mp3";
        // tag, link and name are the extras the player reads; with no local file for tag 36, the
        // link itself becomes the data source.
        SurahYaseen player = open(SurahYaseen.class, new Intent().putExtra("tag", "36").putExtra("link", link).putExtra("name", "Reciter1"));
        assertEquals(DataSource.toDataSource(link), shadowOf(player.player).getDataSource());
        assertTrue(player.player.isPlaying());
    }
}
