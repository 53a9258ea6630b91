package com.welrevan.muslimsislamicapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Ringtones, wallpapers, contests, posts and push, through MainScreen and the backend stand-in
 * serving a copy of its data folder (contests there last from 2000 to 2999, so no clock matters).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    static File data;
    static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.startAsProxy();
        data = Files.createTempDirectory("online-data").toFile();
        copy(new File("stubs/backend/data"), data);
        write("contests/en.json", "{'start':'2000-01-01','end':'2999-12-31','msg':'m','questions':["
                + "{'id':1,'question':'How many surahs?','answers':['112','114']},"
                + "{'id':2,'question':'How many prayers?','answers':['3','5']}]}");
        write("contests/fr.json", "{'start':'2999-01-01','end':'2999-12-31','msg':'Bientot','questions':[]}");
        server = BackendServer.start(data, 0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopBackend() throws IOException {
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
        View row = (View) waitText(a, "Takbeer 1").getParent();
        shadowOf(a).clearStartedServices();

        row.findViewById(R.id.play_ringtone).performClick();
        Intent play = shadowOf(a).getNextStartedService();
        String url = play.getStringExtra("data_source");
        assertEquals("http://media-server.example/Quraan/Ringtones/en/Takbeer%20Tones/Takbeer%201.mp3", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo());
        PlayRingtoneService service = Robolectric.buildService(PlayRingtoneService.class, play).create().startCommand(0, 1).get();
        idle();
        assertTrue(service.mediaPlayer.isPlaying());
        row.findViewById(R.id.stop_ringtone).performClick();
        service.onStartCommand(shadowOf(a).getNextStartedService(), 0, 2);
        assertNull(service.mediaPlayer);

        DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        row.findViewById(R.id.download_ringtone).performClick();
        File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Takbeer 1.mp3");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // without the file, "set as ringtone" offers the download
        row.findViewById(R.id.set_as_ringtone).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ask_user_to_download_ringtoen), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // with it, the tone is set
        local.getParentFile().mkdirs();
        local.createNewFile();
        row.findViewById(R.id.set_as_ringtone).performClick();
        assertEquals(a.getString(R.string.ringtone_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        row.findViewById(R.id.set_as_alarm).performClick();
        assertEquals(Media.TONE, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        row.findViewById(R.id.play_ringtone).performClick();
        assertEquals(local.getPath(), shadowOf(a).getNextStartedService().getStringExtra("data_source"));
    }

    /** The phone's media store, as far as setting a tone needs it (Robolectric's own takes no file of Downloads). */
    public static class Media extends ContentProvider {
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
        RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit()
                .putBoolean("first_time_open", false).putBoolean("is_country_selected", true)
                .putString("language", lang).commit();
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        nav(a, navId);
        return a;
    }

    private static void nav(MainScreen a, int navId) throws InterruptedException {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        idle();
    }

    /** Lets the backend answer and the main looper run what it posts. */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until the activity shows the text; returns its view. */
    private static View waitText(Activity a, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 250 && (v = find(a.getWindow().getDecorView(), text)) == null; i++) {
            idle();
        }
        assertNotNull(text, v);
        return v;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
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
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static void write(String path, String json) throws IOException {
        Files.write(new File(data, path).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
}
