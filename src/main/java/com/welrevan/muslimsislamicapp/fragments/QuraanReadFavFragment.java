/*
 * Shows the reader's saved Quran favourites in one container, either as whole surahs or as single
 * pages, with each row pairing an open button and a delete button, and a banner ad under the list.
 * Both kinds of favourites live in the "ifarz" shared preferences as delimited strings. LoadFavs
 * and LoadFavsPages each clear the container and rebuild it from those strings, and the two top
 * buttons switch between them. A delete rewrites the preference string and then calls the same
 * loader again, so the rows are rebuilt from what was just saved. Tapping an entry starts
 * SurahReadActivity with the surah number and, for pages, an index.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.SurahReadActivity;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QuraanReadFavFragment extends Fragment {

    Button btnSurahFavs, btnPageFavs;
    LinearLayout container;
    private AdView adView;
    public String AD_UNIT_ID = "";
    /**
     * Opened in onCreateView; both loaders and every delete handler read and write favourites
     * through it.
     */
    private SharedPreferences ifarzSharedPref;

    public QuraanReadFavFragment() {
        // empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.read_favs, container, false);
        // Read before the AdView is built below, because setAdUnitId uses this value.
        AD_UNIT_ID = getActivity().getResources().getString(R.string.banner_id);
        ifarzSharedPref = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        // Must come after the preferences and container are assigned just above, since LoadFavs
        // uses both; the surah list is what the screen shows first.
        LoadFavs();

        //init favourite buttons
        btnSurahFavs = (Button) rootView.findViewById(R.id.btn_favs1);
        btnPageFavs = (Button) rootView.findViewById(R.id.btn_favs2);

        btnSurahFavs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadFavs();

            }
        });

        btnPageFavs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadFavsPages();

            }
        });

        // Create an ad.
        adView = new AdView(this.getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.adlayout);
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);

        return rootView;
    }

    private void LoadFavs() {
        // Clearing first lets this run again after a delete or a tab switch without stacking
        // duplicate rows.
        container.removeAllViews();

        List<String> favs;
        // The "reading_favs" value is a comma-separated list of surah numbers, and each number
        // becomes one row.
        favs = ConstantsClass.StringToList(ifarzSharedPref.getString("reading_favs", ""), ",");

        for (int i = 0; i < favs.size(); i++) {
            //layouts
            LinearLayout cont = new LinearLayout(getActivity());
            cont.setOrientation(LinearLayout.HORIZONTAL);
            final Button btn = new Button(getActivity());

            //delete button
            final ImageButton btnFav = new ImageButton(getActivity());

            //set tags
            btn.setTag(R.id.tag_id, favs.get(i));
            // Both buttons carry the surah number as a tag, so the click handlers read it from the
            // clicked view instead of from the loop variable.
            btnFav.setTag(R.id.tag_id, favs.get(i));

            //set style
            btn.setBackgroundResource(R.drawable.ques_btns_selector);
            btnFav.setBackgroundResource(R.drawable.ques_btns_selector);
            btnFav.setImageResource(R.drawable.delete);

            btn.setTextColor(Color.parseColor("#000000"));
            btn.setTypeface(null, Typeface.BOLD);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 25 top margin is in raw pixels, while the delete button's width below goes
            // through dpToPx to be 50 dp on any screen.
            params.setMargins(0, 25, 0, 0);
            cont.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(10, 0, 0, 0);
            params2.width = dpToPx(getActivity(), 50);

            btnFav.setLayoutParams(params2);

            // Surah numbers are 1-based and the Quran string array is 0-based, so a stored "2"
            // shows the array's element at index 1.
            btn.setText(getResources().getStringArray(R.array.Quran)[Integer.parseInt(favs.get(i)) - 1]);

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SurahReadActivity.class);
                    // The tag is a String, so it is parsed back to the int surah number that
                    // SurahReadActivity receives as "name".
                    intent.putExtra("name", Integer.parseInt(v.getTag(R.id.tag_id).toString()));
                    startActivity(intent);
                }
            });

            btnFav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
                    List<String> favs;
                    // The preference is read again at click time rather than reusing the list from
                    // the loop, so several deletes in a row each start from the latest saved
                    // state.
                    favs = ConstantsClass.StringToList(ifarzSharedPref.getString("reading_favs", ""), ",");
                    // remove is given the int position found by indexOf, so only the first
                    // matching entry is dropped.
                    favs.remove(favs.indexOf(v.getTag(R.id.tag_id).toString()));

                    // An emptied list is stored as the empty string instead of being joined.
                    prefEditor.putString("reading_favs", (favs.size() > 0 ? ConstantsClass.ListToString(favs, ',') : ""));
                    // commit saves synchronously before the list is rebuilt from the same
                    // preference on the next line.
                    prefEditor.commit();
                    LoadFavs();
                }
            });

            cont.addView(btn);
            cont.addView(btnFav);

            container.addView(cont);

        }
    }

    private void LoadFavsPages() {
        container.removeAllViews();

        List<String> favs;//list of favs pages
        List<String> favsNames;// list of names of surah which has favs pages

        // Two parallel lists: "pages_favs_names" holds one surah number per entry, and the same
        // position in "pages_favs" holds that surah's saved pages joined with "#", each page
        // having two parts split on "@"; a surah entry "3@45#7@50" yields two rows.
        favs = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs", ""), ",");
        favsNames = ConstantsClass.StringToList(ifarzSharedPref.getString("pages_favs_names", ""), ",");
        String[] quran = getResources().getStringArray(R.array.Quran);

        // The loop runs over favsNames, so favs is read at each of its positions; one surah can
        // expand into several rows.
        for (int i = 0; i < favsNames.size(); i++) {
            List<String> items = ConstantsClass.StringToList(favs.get(i), "#");
            for (int j = 0; j < items.size(); j++) {//for each surah contains multiple favs items

                //layouts
                LinearLayout cont = new LinearLayout(getActivity());
                cont.setOrientation(LinearLayout.HORIZONTAL);
                final Button btn = new Button(getActivity());

                //delete button
                final ImageButton btnFav = new ImageButton(getActivity());

                //set tags
                btn.setTag(R.id.tag_id, favsNames.get(i));
                // Part 0 of an item goes to SurahReadActivity as "index" and part 1 is the page
                // shown in the label, so "7@50" opens with index 7 and reads "… : Page 50".
                btn.setTag(R.id.tag_index, items.get(j).split("@")[0]);
                // The delete tag joins the surah's position and the whole item with a comma, e.g.
                // "0,7@50"; splitting it later on the comma gives both back, since items came from
                // a comma split and contain no comma.
                btnFav.setTag(R.id.tag_id, i + "," + items.get(j));

                //styling
                btn.setBackgroundResource(R.drawable.ques_btns_selector);
                btnFav.setBackgroundResource(R.drawable.ques_btns_selector);
                btnFav.setImageResource(R.drawable.delete);

                btn.setTextColor(Color.parseColor("#000000"));
                btn.setTypeface(null, Typeface.BOLD);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 25, 0, 0);
                cont.setLayoutParams(params);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(10, 0, 0, 0);
                params2.width = dpToPx(getActivity(), 50);

                btnFav.setLayoutParams(params2);

                btn.setText(quran[Integer.parseInt(favsNames.get(i)) - 1] + " : Page " + items.get(j).split("@")[1]);

                //click handlers
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SurahReadActivity.class);
                        intent.putExtra("name", Integer.parseInt(v.getTag(R.id.tag_id).toString()));
                        intent.putExtra("index", Integer.parseInt(v.getTag(R.id.tag_index).toString()));
                        startActivity(intent);
                    }
                });

                btnFav.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag(R.id.tag_id).toString().split(",")[0]);
                        String item = v.getTag(R.id.tag_id).toString().split(",")[1];

                        SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
                        // The handler works on the favs and favsNames lists captured from this
                        // load, not a fresh read, and replaces the surah's "#" string with the
                        // item taken out.
                        List<String> list = ConstantsClass.StringToList(favs.get(index), "#");

                        list.remove(list.indexOf(item));
                        favs.set(index, ConstantsClass.ListToString(list, '#'));

                        // if surah favs items are empty , remove it
                        if (list.size() == 0) {
                            // Removing the same position from both lists keeps them aligned; every
                            // later surah shifts down one place in both.
                            favs.remove(index);
                            favsNames.remove(index);
                        }

                        prefEditor.putString("pages_favs", (favs.size() > 0 ? ConstantsClass.ListToString(favs, ',') : ""));
                        prefEditor.putString("pages_favs_names", (favsNames.size() > 0 ? ConstantsClass.ListToString(favsNames, ',') : ""));
                        prefEditor.commit();
                        // Rebuilding redraws every row, which gives the remaining delete buttons
                        // tags that match the shifted positions.
                        LoadFavsPages();
                    }
                });

                cont.addView(btn);
                cont.addView(btnFav);
                container.addView(cont);
            }

        }

    }

    /**
     * Rounds to nearest by adding 0.5 before the int cast: 50 dp at density 1.33 is 66.5, plus 0.5
     * is 67.0, giving 67 px rather than 66.
     */
    public static int dpToPx(Context c, int dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

}
