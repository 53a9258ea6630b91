/*
 * Shows the audio files in one reciter's folder as a column of buttons, each paired with a
 * favourite toggle, and can download a file for offline use. onCreate reads the folder name and
 * the listing script from the intent and starts GetData. GetData fetches a JSON listing on a
 * background thread, fills Surahs, and then builds one row per entry on the UI thread. Tapping a
 * name opens SurahYaseen with a streaming link and the whole list. Tapping the heart adds or
 * removes the entry in the "quran_favs" preference and, when adding a file that is not yet on
 * external storage, offers a DownloadTask. Surahs, FileName and the preferences are shared by
 * these steps, and no row or listener exists until GetData has filled Surahs.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.activities.SurahReadActivity;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurahActivity extends Activity {
    /**
     * File names from the server's "files" array, kept with their ".mp3" suffix; filled by
     * GetData.doInBackground and read by every row listener, so it stays null until the listing
     * has loaded.
     */
    List<String> Surahs;
    LinearLayout container;
    /**
     * Name of the server script that lists files, from the "fname" extra; comparing it with
     * "getFilesEstmaa.php" picks the Estmaa or Tahfeiz audio folder for playback and download
     * links.
     */
    String FileName;
    private AdView adView;
    public String AD_UNIT_ID = "";
    /**
     * Private preferences file "ifarz", holding the "quran_favs" favourites string that both row
     * building and the heart buttons read.
     */
    private SharedPreferences ifarzSharedPref;
    private int position = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_surah);


        AD_UNIT_ID = getResources().getString(R.string.banner_id);

        ifarzSharedPref = getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        Utils.colorSystemBarUI(SurahActivity.this);
        // Lets the hardware volume keys adjust the media stream while this screen is shown, even
        // before playback starts.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The launching intent must carry extras, since getExtras() is dereferenced without a
        // check; SurahRecitation supplies both "fname" and "name".
        FileName = getIntent().getExtras().getString("fname");

        container = (LinearLayout) findViewById(R.id.container);
        // Starts the listing fetch before the ad is set up; the "name" extra is the folder whose
        // files are listed, and it later becomes part of each audio link.
        new GetData(true, getIntent().getExtras().getString("name")).execute();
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
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating: 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75, so 131 px.
     */
    public static int dpToPx(Context c, int dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Delegates the HTTP fetch to SurahReadActivity.runFileFromServer and returns its response
     * text; an IOException passes to the caller, where GetData turns it into an error toast.
     */
    public static String runFileFromServer(String LINK)
            throws IOException {
        return SurahReadActivity.runFileFromServer(LINK);
    }

    /**
     * Loads the file listing off the UI thread and builds the rows in onPostExecute; isError
     * carries the outcome from the background step to the UI step.
     */
    class GetData extends AsyncTask<Void, Void, Void> {

        String jsonStr;
        JSONObject jsonObj;
        ProgressDialog dialog;
        boolean showDialog = false;
        String name;
        boolean isError;

        public GetData(boolean showDialog, String name) {
            this.name = name;
            this.showDialog = showDialog;
            dialog = new ProgressDialog(SurahActivity.this);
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
                // The folder name is URL-encoded as UTF-8 for the query string, so a name with
                // spaces or Arabic letters reaches the script intact; a failed fetch throws
                // IOException into the catch below.
                jsonStr = runFileFromServer(
                        "http://quran-audio.example/Quraan/" + FileName +
                                "?name="
                                + URLEncoder.encode(this.name, "UTF-8"));
                jsonObj = new JSONObject(jsonStr);
                if (jsonObj != null) {
                    Log.v("myApp", jsonStr);
                    // A response without a "files" array throws JSONException and is reported as
                    // an error rather than shown as an empty list.
                    JSONArray jFiles = jsonObj.getJSONArray("files");
                    Log.v("myApp", jFiles.optString(0));
                    // A fresh list is built on each run, so the rows never mix entries from an
                    // earlier load.
                    Surahs = new ArrayList<>();
                    for (int i = 0; i < jFiles.length(); i++) {
                        Surahs.add(jFiles.getString(i));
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
            // The dialog is dismissed whether or not loading worked, but only if it is showing,
            // since showDialog may have kept it hidden.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isError) {
                Toast.makeText(SurahActivity.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
            } else {
                // One horizontal row per file: a name button and a favourite button, both tagged
                // with the name minus ".mp3", so "001.mp3" becomes "001".
                for (final String surah : Surahs) {
                    LinearLayout cont = new LinearLayout(SurahActivity.this);
                    cont.setOrientation(LinearLayout.HORIZONTAL);

                    Button btn = new Button(SurahActivity.this);
                    ImageButton btnFav = new ImageButton(SurahActivity.this);

                    btn.setTag(R.id.tag_id, surah.replace(".mp3", ""));
                    btnFav.setTag(R.id.tag_id, surah.replace(".mp3", ""));


                    btn.setBackgroundResource(R.drawable.ques_btns_selector);
                    btnFav.setBackgroundResource(R.drawable.ques_btns_selector);



                    // Favourites are read for every row, so each icon reflects the stored list at
                    // build time: the delete icon if the entry is present, the heart otherwise.
                    String favs = ifarzSharedPref.getString("quran_favs", "");
                    List<String> faves = ConstantsClass.StringToList(favs, ",");
                    // favourites are stored without the ".mp3" extension
                    if (faves.indexOf(surah.replace(".mp3", "")) > -1) {
                        btnFav.setImageResource(R.drawable.delete);
                    } else {
                        btnFav.setImageResource(R.drawable.heart);
                    }

                    btn.setTextColor(Color.parseColor("#000000"));
                    btn.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so the 25 px row gap and the 10 px space before the
                    // heart are not scaled by density, unlike the heart width of 50 dp.
                    params.setMargins(0, 25, 0, 0);
                    cont.setLayoutParams(params);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(10, 0, 0, 0);
                    params2.width = dpToPx(SurahActivity.this, 50);
                    btnFav.setLayoutParams(params2);

                    btn.setText(surah.replace(".mp3", ""));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = v.getTag(R.id.tag_id).toString();
                            Intent intent = new Intent(SurahActivity.this, SurahYaseen.class);

                            String tahvizorestmaa = null;
                            try {
                                // pos is the index of this file in Surahs; indexOf returns the
                                // first match, so a duplicated name gives the earlier position.
                                intent.putExtra("pos", Surahs.indexOf(surah));

                                // The listing script decides the audio folder: the Estmaa script
                                // maps to Estmaa, and any other script maps to Tahfeiz.
                                if (FileName.equals("getFilesEstmaa.php")) {
                                    tahvizorestmaa = "Estmaa";
                                } else {
                                    tahvizorestmaa = "Tahfeiz";
                                }


                                // URLEncoder writes spaces as "+", which only means a space in
                                // query strings, so each path segment swaps it for "%20": a folder
                                // "my folder" becomes "my%20folder".
                                String link = "http://quran-audio.example/Quraan/" + tahvizorestmaa + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + "/"
                                        + URLEncoder.encode(tag, "UTF-8").replace("+", "%20") + ".mp3";
                                intent.putExtra("link", link);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                // If UTF-8 encoding is unavailable, the link is built from the raw
                                // folder and file names; tahvizorestmaa is already set, because it
                                // is assigned before any encode call.
                                String link = "http://quran-audio.example/Quraan/" + tahvizorestmaa + "/" + name + "/"
                                        + tag + ".mp3";
                                intent.putExtra("link", link);
                            }
                            intent.putExtra("tag", tag);
                            intent.putExtra("name", name);
                            intent.putExtra("tahvizorestmaa", tahvizorestmaa);
                            // The full list goes along with pos so SurahYaseen can move between
                            // files; the cast holds because doInBackground creates Surahs as an
                            // ArrayList.
                            intent.putStringArrayListExtra("sewarArray", (ArrayList<String>) Surahs);
                            startActivity(intent);
                        }
                    });
                    btnFav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
                            // Favourites are read again at click time instead of reusing the list
                            // captured when the row was built, so toggles made on other rows since
                            // then are kept.
                            List<String> favorites = ConstantsClass.StringToList(ifarzSharedPref.getString("quran_favs", ""), ",");
                            if (favorites.indexOf(v.getTag(R.id.tag_id).toString()) > -1) {
                                // Removal drops the first matching entry and swaps the icon back
                                // to the heart; a downloaded file, if any, stays on disk.
                                favorites.remove(favorites.indexOf(v.getTag(R.id.tag_id).toString()));
                                ((ImageButton) v).setImageResource(R.drawable.heart);

                            } else {
                                favorites.add(v.getTag(R.id.tag_id).toString());
                                ((ImageButton) v).setImageResource(R.drawable.delete);

                                // A download is offered only when adding a favourite and when the
                                // local copy, stored as the tag plus ".dmp3" under
                                // MuslimsIslamicApp/Quran/Audio on external storage, does not
                                // exist yet.
                                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MuslimsIslamicApp/Quran/Audio/" + v.getTag(R.id.tag_id).toString() + ".dmp3");
                                if (!file.exists()) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SurahActivity.this);

                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage("Download Surah?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The saved name uses the tag with ".dmp3" so the
                                                    // exists check above finds it next time, while the
                                                    // source URL uses the original ".mp3" file name and
                                                    // the folder chosen from FileName.
                                                    new DownloadTask(SurahActivity.this, v.getTag(R.id.tag_id).toString() + ".dmp3").execute("http://quran-audio.example/Quraan/" + (FileName.equals("getFilesEstmaa.php") ? "Estmaa" : "Tahfeiz") + "/" + name + "/" + surah);
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    // create alert dialog
                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                    // show it
                                    alertDialog.show();

                                }
                            }
                            // The list is written back comma-joined in both branches; commit()
                            // writes synchronously before the click handler returns.
                            prefEditor.putString("quran_favs", ConstantsClass.ListToString(favorites, ','));
                            prefEditor.commit();


                        }
                    });
                    cont.addView(btn);
                    cont.addView(btnFav);
                    container.addView(cont);
                    position++;
                }

            }
        }


    }


    /**
     * Streams one file to external storage behind a progress dialog, holding a partial wake lock
     * from onPreExecute until onPostExecute or onCancelled releases it. The result string is null
     * on success or cancellation and holds an error message otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private ProgressDialog progressDialog;
        String filename;

        public DownloadTask(Context context, String filename) {
            this.context = context;
            this.filename = filename;
            progressDialog = new ProgressDialog(SurahActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Downloading...");
            // Cancelling the dialog, for example with the back key, calls cancel(true), which
            // interrupts the worker thread and makes isCancelled() true for the copy loop.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    DownloadTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File outFile = null;
            Log.v("myApp", "doInBack");
            try {

                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The result of mkdirs() is not checked; if the folder cannot be created, opening
                // the FileOutputStream below throws and the catch reports it.
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "MuslimsIslamicApp" + File.separator + "Quran" + File.separator + "Audio");
                f.mkdirs();

                outFile = new File(f, filename);
                // Comparing canonical paths keeps the output inside the Audio folder: a name like
                // "../x.dmp3" resolves to the parent folder and is rejected before any file is
                // opened.
                if (!outFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator))
                    return "Invalid file name: " + filename;

                output = new FileOutputStream(outFile);


                // Copies in 4 KB chunks; total is a long so total * 100 stays in range for large
                // files, and 2,048 of 8,192 bytes publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling from the progress dialog
                    if (isCancelled()) {
                        // A cancelled download deletes its partial file so the exists check does
                        // not later take it for a complete copy; the finally block still closes
                        // the output stream.
                        input.close();
                        outFile.delete();
                        return null;
                    }

                    total += count;
                    // publishing the progress....

                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }


                    output.write(data, 0, count);

                }
                Log.v("myApp", "try");
            } catch (Exception e) {
                // a partial file would pass later for a downloaded surah
                if (output != null)
                    outFile.delete();
                return e.toString();
            } finally {
                // Streams are closed quietly and the connection is released on every path,
                // including the early returns for a bad status or file name.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            // The bar works in percent, matching the values computed in doInBackground.
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Releases the wake lock taken in onPreExecute; any non-null result, whether an HTTP
            // status, a rejected name or an exception text, shows the same error toast.
            mWakeLock.release();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null)
                Toast.makeText(context, "Surah download error, try again", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "Surah downloaded successfully", Toast.LENGTH_SHORT).show();
        }

        // a cancelled task gets no onPostExecute
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // The wake lock is released here as well, so a cancelled download does not keep the
            // CPU awake.
            mWakeLock.release();
        }
    }

}
