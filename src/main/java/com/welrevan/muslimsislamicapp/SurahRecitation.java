/*
 * Lists the reciter folders returned by a server script and opens SurahActivity for the chosen
 * one. onCreate reads the script name from the "filename" extra, derives the matching file-listing
 * script, and starts GetData. GetData fetches the JSON on a background thread and adds one button
 * per entry of its "folders" array. Each button passes its folder as "name" and the derived script
 * as "fname", which SurahActivity uses to list that folder's audio and build its links.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.activities.SurahReadActivity;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurahRecitation extends Activity {
    /**
     * Folder names from the "folders" array; null until GetData's background step succeeds.
     */
    List<String> Mokr2en;
    LinearLayout container;
    /**
     * FileName is the folder-listing script from the intent; fname is the file-listing script
     * handed to SurahActivity.
     */
    String FileName, fname;
    private AdView adView;

    public String AD_UNIT_ID = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.surah_recitation);
        Utils.colorSystemBarUI(SurahRecitation.this);
        AD_UNIT_ID = getResources().getString(R.string.banner_id);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        container = (LinearLayout) findViewById(R.id.container);

        FileName = getIntent().getExtras().getString("filename");
        // Only the Estmaa folder script maps to the Estmaa file script; any other value falls to
        // the Tahfeiz one, and SurahActivity repeats the same choice for its audio folder.
        fname = FileName.equals("getMokr2enEstmaa.php") ?
                "getFilesEstmaa.php" : "getFilesTahfeiz.php";
        new GetData(true).execute();
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    /**
     * Fetches through SurahReadActivity and logs the raw JSON at error level before returning it;
     * an IOException passes up to GetData.
     */
    public static String runFileFromServer(String LINK)
            throws IOException {
        String JSON = SurahReadActivity.runFileFromServer(LINK);

        Log.e("Surah XXXXX", JSON);
        return JSON;
    }


    class GetData extends AsyncTask<Void, Void, Void> {

        String jsonStr;
        JSONObject jsonObj;
        ProgressDialog dialog;
        boolean showDialog = false;
        boolean isError;

        public GetData(boolean showDialog) {
            this.showDialog = showDialog;
            dialog = new ProgressDialog(SurahRecitation.this);
            dialog.setMessage("Loading");
        }

        @Override
        protected void onPreExecute() {
            if (showDialog) {
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // No query string is sent here; the script's reply is the folder list that feeds
                // the buttons.
                jsonStr = runFileFromServer(
                        "http://quran-audio.example/Quraan/" + FileName
                );

                jsonObj = new JSONObject(jsonStr);
                if (jsonObj != null) {
                    // A missing "folders" key throws JSONException, which ends in the error toast
                    // rather than an empty screen.
                    JSONArray jFolders = jsonObj.getJSONArray("folders");
                    Mokr2en = new ArrayList<>();
                    for (int i = 0; i < jFolders.length(); i++) {
                        Mokr2en.add(jFolders.getString(i));
                    }
                    isError = false;
                } else {
                    isError = true;
                }


            } catch (final JSONException e) {
                e.printStackTrace();
                isError = true;
            } catch (IOException e) {
                e.printStackTrace();
                isError = true;
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // isError is set only in doInBackground, so the toast shows when the fetch, the parse
            // or the array read failed.
            if (isError) {
                Toast.makeText(SurahRecitation.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
            } else {
                for (final String mokr2 : Mokr2en) {
                    Button btn = new Button(SurahRecitation.this);
                    btn.setBackgroundResource(R.drawable.ques_btns_selector);
                    btn.setTextColor(Color.parseColor("#000000"));
                    btn.setTypeface(null, Typeface.BOLD);
                    // Each button copies the container's own width and height parameters, then
                    // adds a 25 px top gap.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            container.getLayoutParams());
                    params.setMargins(0, 25, 0, 0);
                    btn.setLayoutParams(params);
                    btn.setText(mokr2);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mokr2 is captured per loop pass, so each button sends its own folder
                            // name.
                            Intent intent = new Intent(SurahRecitation.this, SurahActivity.class);
                            intent.putExtra("name", mokr2);
                            intent.putExtra("fname", fname);
                            startActivity(intent);
                        }
                    });
                    container.addView(btn);
                }

            }
        }


    }

}
