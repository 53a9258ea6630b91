/*
 * Shows one surah as a swipeable pager of page images. The list of image URLs is fetched from a
 * server the first time and cached in shared preferences after that. onCreate reads the surah
 * number and an optional start page from the intent, restores the last viewed page when no start
 * page is given, and wires the navigation and favourite buttons. It then builds the pager from the
 * cached URL list or starts GetData, which downloads the list on a background thread, reverses it,
 * fills the pager and writes the cache. Page changes and favourite taps keep their records in the
 * "ifarz" preferences as parallel delimited lists keyed by surah number.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.adapter.ReadPagerAdapter;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurahReadActivity extends Activity  {

    int surahNumber;
    /**
     * Start page for the pager. -1 means none was requested, so the saved last page or, failing
     * that, the pager's last index is used.
     */
    int index = -1;

    SharedPreferences ifarzSharedPref;

    ViewPager pager;
    ImageButton btnFav, first, last;
    TextView tvTitle;
    /**
     * Page URLs in pager order. After reversal the server's first file sits at the last index.
     */
    List<String> images;
    /**
     * Surah names indexed by surahNumber-1. The name is also the key for the cached URL lists.
     */
    String [] quran;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_surah_read);
        ifarzSharedPref = getSharedPreferences("ifarz",Context.MODE_PRIVATE);

        Utils.colorSystemBarUI(this);

        pager = (ViewPager) findViewById(R.id.images);
        btnFav = (ImageButton) findViewById(R.id.btn_fav);
        first = (ImageButton) findViewById(R.id.btn_first);
        last = (ImageButton) findViewById(R.id.btn_last);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // The "name" extra is a 1-based surah number and indexes the Quran array as surahNumber-1.
        surahNumber = getIntent().getExtras().getInt("name");
        index = getIntent().getExtras().getInt("index", -1);
        quran = getResources().getStringArray(R.array.Quran);

        // last_page_names holds surah numbers and last_page holds the positions at the same
        // indexes. For example, names "2,5" and pages "13,0" make surah 5 resume at position 0.
        if (index == -1) {
            Log.v("myApp","=0");
            List<String> lasts = ConstantsClass.StringToList(ifarzSharedPref.getString("last_page",""), ",");
            List<String> lastsNames = ConstantsClass.StringToList(ifarzSharedPref.getString("last_page_names",""), ",");
            if (lastsNames.indexOf(String.valueOf(surahNumber)) > -1) {
                Log.v("myApp",">-1");
                Log.v("myApp", "" +Integer.parseInt(lasts.get(lastsNames.indexOf(String.valueOf(surahNumber)))));
                index = Integer.parseInt(lasts.get(lastsNames.indexOf(String.valueOf(surahNumber))));
            }
        }

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // images stays null when the page list could not be fetched
                if (images == null) return;

                // The pager's last index holds the surah's first page. Tapping there again opens
                // the previous surah as a new activity and finishes this one; for surah 1 nothing
                // happens.
                if (pager.getCurrentItem() == images.size()-1) {
                    if (surahNumber > 1) {
                        Intent intent = new Intent(SurahReadActivity.this, SurahReadActivity.class);
                        intent.putExtra("name",surahNumber-1);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    pager.setCurrentItem(images.size()-1);
                }
            }
        });

        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images == null) return;

                // Mirrors the other button: at index 0 it opens the next surah, unless surahNumber
                // already equals the length of the Quran array.
                if (pager.getCurrentItem() == 0) {
                    if (surahNumber < getResources().getStringArray(R.array.Quran).length) {
                        Intent intent = new Intent(SurahReadActivity.this, SurahReadActivity.class);
                        intent.putExtra("name",surahNumber+1);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    pager.setCurrentItem(0);
                }
            }
        });

        tvTitle.setText(getResources().getStringArray(R.array.Quran)[surahNumber-1]);

        // Toggles the current page as a favourite. A page is identified by the token
        // "position@(size-position)", so with 20 pages, position 5 gives "5@15". pages_favs_names
        // lists surah numbers, and pages_favs holds that surah's '#'-joined tokens at the same
        // index; both are joined with commas.
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images == null) return;
                SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();

                List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs",""), ",");
                List<String> favsNames = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs_names",""), ",");


                // If the token is already stored it is removed and the icon returns to heart.
                // Otherwise it is added and the icon becomes delete, which marks a favourited
                // page.
                if (favsNames.indexOf(String.valueOf(surahNumber)) > -1) {
                    if (ConstantsClass.StringToList(favs.get(favsNames.indexOf(String.valueOf(surahNumber))), "#").indexOf(String.valueOf(pager.getCurrentItem())+"@"+String.valueOf(images.size()-pager.getCurrentItem())) > -1) {
                        List<String> list = ConstantsClass.StringToList(favs.get(favsNames.indexOf(String.valueOf(surahNumber))), "#");
                        list.remove(list.indexOf(String.valueOf(pager.getCurrentItem())+"@"+String.valueOf(images.size()-pager.getCurrentItem())));
                        favs.set(favsNames.indexOf(String.valueOf(surahNumber)), ConstantsClass.ListToString(list, '#'));

                        // When a surah's last token is removed, its entries are dropped from both
                        // lists so their indexes stay aligned.
                        if (list.size() == 0) {
                            favs.remove(favsNames.indexOf(String.valueOf(surahNumber)));
                            favsNames.remove(favsNames.indexOf(String.valueOf(surahNumber)));
                        }
                        ((ImageButton)v).setImageResource(R.drawable.heart);
                    } else {
                        List<String> list = ConstantsClass.StringToList(favs.get(favsNames.indexOf(String.valueOf(surahNumber))), "#");
                        list.add(String.valueOf(pager.getCurrentItem())+"@"+String.valueOf(images.size()-pager.getCurrentItem()));
                        favs.set(favsNames.indexOf(String.valueOf(surahNumber)), ConstantsClass.ListToString(list, '#'));

                        ((ImageButton)v).setImageResource(R.drawable.delete);
                    }

                } else {
                    // On the first favourite for this surah, both lists gain an entry at the end,
                    // which keeps their indexes paired.
                    favsNames.add(String.valueOf(surahNumber));
                    List<String> list = new ArrayList<>();
                    list.add(String.valueOf(pager.getCurrentItem())+"@"+String.valueOf(images.size()-pager.getCurrentItem()));
                    favs.add(ConstantsClass.ListToString(list, '#'));

                    ((ImageButton)v).setImageResource(R.drawable.delete);
                }

                // commit writes synchronously, so the next onPageSelected reads the updated lists.
                prefEditor.putString("pages_favs", ConstantsClass.ListToString(favs, ','));
                prefEditor.putString("pages_favs_names", ConstantsClass.ListToString(favsNames, ','));
                prefEditor.commit();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the current page's token to choose the favourite icon, then records the
                // selected position as this surah's last page.
                List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs",""), ",");
                List<String> favsNames = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs_names",""), ",");
                if (favsNames.indexOf(String.valueOf(surahNumber)) > -1) {

                    if (ConstantsClass.StringToList(favs.get(favsNames.indexOf(String.valueOf(surahNumber))), "#").indexOf(String.valueOf(pager.getCurrentItem())+"@"+String.valueOf(images.size()-pager.getCurrentItem())) > -1) {
                        btnFav.setImageResource(R.drawable.delete);
                    } else {
                        btnFav.setImageResource(R.drawable.heart);
                    }

                } else {
                    btnFav.setImageResource(R.drawable.heart);
                }



                SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
                List<String> lasts = ConstantsClass.StringToList(ifarzSharedPref.getString("last_page",""), ",");
                List<String> lastsNames = ConstantsClass.StringToList(ifarzSharedPref.getString("last_page_names",""), ",");
                // Overwrites the surah's saved position if it has one; otherwise it appends the
                // surah number and the position as a new pair.
                if (lastsNames.indexOf(String.valueOf(surahNumber)) > -1) {
                    lasts.set(lastsNames.indexOf(String.valueOf(surahNumber)), String.valueOf(position));
                } else {
                    lastsNames.add(String.valueOf(surahNumber));
                    lasts.add(String.valueOf(position));
                }

                prefEditor.putString("last_page", ConstantsClass.ListToString(lasts, ','));
                prefEditor.putString("last_page_names", ConstantsClass.ListToString(lastsNames, ','));

                prefEditor.commit();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The cache is two '#'-joined parallel lists keyed by surah name. Each link entry is an
        // '@'-joined URL list already stored in pager order by GetData, so it is not reversed
        // here.
        List<String> surahs = ConstantsClass.StringToList(ifarzSharedPref.getString("surahs_names",""), "#");
        List<String> surahsLinks = ConstantsClass.StringToList(ifarzSharedPref.getString("surahs_links",""), "#");
        String sname = quran[surahNumber-1];
        Log.v("myapp", sname);

        if (surahs.contains(sname)) {
            Log.v("myapp", surahsLinks.get(surahs.indexOf(sname)));
            images = ConstantsClass.StringToList(surahsLinks.get(surahs.indexOf(sname)), "@");
            pager.setAdapter(new ReadPagerAdapter(this, images));
            
            // With no start or saved page, the pager opens at its last index, where the surah's
            // first page is.
            if (index == -1) {
                pager.setCurrentItem(images.size() - 1);
            } else {
                pager.setCurrentItem(index);
            }
        } else {
            // On a cache miss, the list is downloaded with a progress dialog shown.
            new GetData(true).execute();
        }

    }

    /**
     * The whole response is read, whether the server returns its JSON on one line or several.
     * Connect and read time out after 5 seconds each, and a timeout surfaces as an
     * IOException.
     */
    public static String runFileFromServer(String url) throws IOException {
        URL jsonUrl = new URL(url);
        URLConnection connection = jsonUrl.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder jsonResult = new StringBuilder();
        String line;
        // readLine strips line terminators, so a newline is added back after each line.
        while ((line = rd.readLine()) != null)
            jsonResult.append(line).append('\n');
        rd.close();
        return jsonResult.toString();
    }

    /**
     * Downloads the file list for the surah when it is not cached. images is filled on the
     * background thread and only handed to the pager in onPostExecute, on the UI thread.
     */
    class GetData extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        boolean showDialog = false;
        ProgressDialog dialog;
        JSONObject jsonObj;
        /**
         * Set in doInBackground and read in onPostExecute to choose between the error toast and
         * setting up the pager.
         */
        boolean isError;

        public GetData(boolean showDialog) {
            this.showDialog = showDialog;
            dialog = new ProgressDialog(SurahReadActivity.this);
            dialog.setMessage("Loading");
        }

        @Override
        protected void onPreExecute() {
            if(showDialog) dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The server answers with a JSON object whose "files" array lists the page file
                // names for this surah number.
                jsonStr = runFileFromServer("http://quran-files.example/Quraan/getQuranFiles.php?name="+String.valueOf(surahNumber));
                jsonObj = new JSONObject(jsonStr);

                if(jsonObj!=null){
                    JSONArray jFiles = jsonObj.getJSONArray("files");

                    images = new ArrayList<>();

                    for(int i=0;i<jFiles.length();i++){
                        // Each file name is placed under a folder named after the surah number,
                        // with spaces encoded as %20. For example, "page 1.png" becomes
                        // ".../<surahNumber>/page%201.png".
                        images.add("http://quran-files.example/Quraan/Quran/"+String.valueOf(surahNumber)+"/"+jFiles.getString(i).replace(" ","%20"));
                    }

                    isError = false;
                }else{
                    isError = true;
                }

            } catch (JSONException e) {

                e.printStackTrace();
                isError = true;
            } catch (IOException e) {
                e.printStackTrace();
                isError = true;
            }

            return null;
        }

        protected void onPostExecute(Void result) {

            if(dialog.isShowing()) dialog.dismiss();
            if(isError){
                Toast.makeText(SurahReadActivity.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
            }else{
                // Reversing puts the server's first file at the last index, matching the default
                // opening position and the first/last buttons.
                Collections.reverse(images);
                pager.setAdapter(new ReadPagerAdapter(SurahReadActivity.this, images));
                // Applies the same start-page rule as the cached path in onCreate.
                if (index == -1) {
                    pager.setCurrentItem(images.size() - 1);
                } else {
                    pager.setCurrentItem(index);

                }

                List<String> surahs = ConstantsClass.StringToList(ifarzSharedPref.getString("surahs_names",""), "#");
                List<String> surahsLinks = ConstantsClass.StringToList(ifarzSharedPref.getString("surahs_links",""), "#");
                String sname = quran[surahNumber-1];

                // Caches the reversed list under the surah name. A new name is appended together
                // with its URLs, and an existing name has its URLs replaced.
                if (!surahs.contains(sname)) {

                    surahs.add(sname);
                    surahsLinks.add(ConstantsClass.ListToString(images, '@'));
                } else {
                    surahsLinks.set(surahs.indexOf(sname), ConstantsClass.ListToString(images, '@'));
                }

                SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
                prefEditor.putString("surahs_names", ConstantsClass.ListToString(surahs, '#'));
                prefEditor.putString("surahs_links", ConstantsClass.ListToString(surahsLinks, '#'));
                prefEditor.commit();

            }
        }
    }

}
