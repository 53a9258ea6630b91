/*
 * Plays one surah's audio on a single MediaPlayer. The surah number comes from the "tag" or
 * "surah" extra. A local copy under external storage is used when it exists, and otherwise the
 * "link" or "name" extra is streamed. Preparation runs in the background; when it ends, the play
 * button is enabled and clicked once, and that click starts playback. After that the button
 * toggles pause and play on the same player, which onDestroy releases.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Plays one surah: its downloaded copy when there is one, else the URL it was given. SurahActivity
 * passes "tag" (the surah number) and "link"; DownloadsActivity and QuraanListenFavFragment pass
 * "surah" and "name".
 */
public class SurahYaseen extends Activity {

    MediaPlayer player;
    Button btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah_yaseen);
        Utils.colorSystemBarUI(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Bundle extras = getIntent().getExtras();
        // Either caller's extra gives the number. It must parse as an integer of 1 or more,
        // because the title is array entry tag - 1; for example, "36" shows entry 35 of
        // R.array.Quran.
        String tag = extras.getString("tag", extras.getString("surah"));
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getStringArray(R.array.Quran)[Integer.parseInt(tag) - 1]);
        // The local copy is named by the number plus ".dmp3", so tag 36 looks for
        // .../MuslimsIslamicApp/Quran/Audio/36.dmp3.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MuslimsIslamicApp/Quran/Audio/" + tag + ".dmp3");

        btnPlay = (Button) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's own state, and the label is set to the action
                // the next tap will perform.
                if (player.isPlaying()) {
                    player.pause();
                    btnPlay.setText(R.string.lbl_play);
                } else {
                    player.start();
                    btnPlay.setText(R.string.lbl_pause);
                }
            }
        });

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                btnPlay.setEnabled(true);
                // performClick runs the listener above on a player that is not yet playing, so
                // playback starts and the label becomes pause.
                btnPlay.performClick();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(SurahYaseen.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to
                // report a completion.
                return true;
            }
        });
        try {
            // A local file wins; otherwise the URL comes from "link", falling back to "name".
            player.setDataSource(file.exists() ? file.getPath() : extras.getString("link", extras.getString("name")));
            player.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's decoder and stops any playback still running when the screen goes.
        player.release();
        super.onDestroy();
    }
}
