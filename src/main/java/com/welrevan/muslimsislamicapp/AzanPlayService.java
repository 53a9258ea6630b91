/*
 * Keeps one MediaPlayer for R.raw.azaan across start commands, so a later stop command reaches the
 * player that an earlier play command started. A playback that comes with a prayer name also posts
 * a notification. Tapping or dismissing it broadcasts to AzanTimeReceiver, which turns the
 * broadcast into a stop command. When playback completes, onCompletion may start it again,
 * depending on dua_setting.
 */
package com.welrevan.muslimsislamicapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * With "play" 1 it starts R.raw.azaan and posts a notification. Any other value pauses, resets and
 * releases the player, then drops it.
 */
public class AzanPlayService extends Service implements MediaPlayer.OnCompletionListener {

    MediaPlayer mediaPlayer;
    private String TAG = "AZAN PLAY SERVICE :";
    private SharedPreferences ifarzSharedPref;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are loaded on each start; onCompletion reads them, and it can only fire
        // after a start has set them.
        ifarzSharedPref= getSharedPreferences("ifarz", MODE_PRIVATE);
        if (intent != null) {
            int play = intent.getExtras().getInt("play", 0);
            // A stop command that arrives with no player yet creates one here only to release it
            // below.
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer.create(this, R.raw.azaan);
            mediaPlayer.setOnCompletionListener(this);
            if (play == 1) {
                mediaPlayer.start();
                if (intent.getExtras().getString("pray_name") != null) {
                    String prayerName = intent.getExtras().getString("pray_name");
                    sendNotification("حان الآن موعد أذان " + prayerName);
                }
            } else {
                // A released player cannot be reused, so the field is cleared and the next play
                // command creates a fresh one.
                mediaPlayer.pause();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        }

        Log.e("PlayAzanService:", "azan work ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void sendNotification(String contentText) {
        // dismissing or tapping the notification stops the azan
        Intent intent = new Intent(this, AzanTimeReceiver.class);
        // AzanTimeReceiver reads service_code, not play; since service_code is absent here, it
        // defaults to 0 and is forwarded as play 0, which stops playback.
        intent.putExtra("play", 0);
        // FLAG_ONE_SHOT lets this pending intent fire once, whether through a tap or a dismissal.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mosque_icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setColor(Color.parseColor("#117f74"))
                .setContentTitle("الإسلامى الشامل :الإذان")
                .setContentText(contentText)
                .setAutoCancel(true)
                .setDeleteIntent(pIntent)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Id 0 makes each azan notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(TAG,"Complete !");
        // Only when dua_setting is on does completion start another playback of R.raw.azaan, on a
        // new player kept in place of the finished one, so a stop command reaches it.
        if(ifarzSharedPref.getBoolean("dua_setting",false)){
            Log.e(TAG,"Duaa is on ");
            mp.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.azaan);
            mediaPlayer.start();
        }
    }
}
