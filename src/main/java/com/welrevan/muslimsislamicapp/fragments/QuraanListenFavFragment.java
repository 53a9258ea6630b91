/*
 * Lists the surah numbers saved as a comma-separated string under "quran_favs" in the "ifarz"
 * preferences, one row each with a play button and a delete button. LoadFavs rebuilds every row
 * from the stored string. Both buttons carry the surah number as a view tag, which the click
 * listeners read back. Deleting rewrites the string and calls LoadFavs again, so the rows on
 * screen follow the stored list.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.SurahYaseen;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;

import java.util.List;

/**
 * The listening favourites ("quran_favs", surah numbers as SurahActivity stores them): each row
 * plays the surah in SurahYaseen or removes it.
 */
public class QuraanListenFavFragment extends Fragment {

    LinearLayout container;
    /**
     * Opened in onCreateView; both LoadFavs and the delete listener read it.
     */
    private SharedPreferences ifarzSharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listen_favs, container, false);
        ifarzSharedPref = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        LoadFavs();
        return rootView;
    }

    private void LoadFavs() {
        // Cleared first because LoadFavs runs again after each delete; without this, the remaining
        // rows would be added a second time.
        container.removeAllViews();
        List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("quran_favs", ""), ",");
        for (String fav : favs) {
            LinearLayout cont = new LinearLayout(getActivity());
            Button btn = new Button(getActivity());
            ImageButton btnFav = new ImageButton(getActivity());
            // Tagged under R.id.tag_id so the listeners, the same in shape for every row, get this
            // row's number from the clicked view.
            btn.setTag(R.id.tag_id, fav);
            btnFav.setTag(R.id.tag_id, fav);
            btn.setBackgroundResource(R.drawable.ques_btns_selector);
            btnFav.setBackgroundResource(R.drawable.ques_btns_selector);
            btnFav.setImageResource(R.drawable.delete);
            btn.setTextColor(Color.parseColor("#000000"));
            btn.setTypeface(null, Typeface.BOLD);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the delete button's width, which is converted
            // from 50 dp.
            params.setMargins(0, 25, 0, 0);
            cont.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ConstantsClass.dpToPx(getActivity(), 50), LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(10, 0, 0, 0);
            btnFav.setLayoutParams(params2);

            // Stored numbers count from 1 and the array from 0, so "36" shows element 35.
            btn.setText(getResources().getStringArray(R.array.Quran)[Integer.parseInt(fav) - 1]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same extras as DownloadsActivity's rows: the downloaded copy plays when there is one.
                    String tag = v.getTag(R.id.tag_id).toString();
                    Intent intent = new Intent(getActivity(), SurahYaseen.class);
                    intent.putExtra("name", "http://audio-host.example/Quraan/Estmaa/" + tag + "/" + tag + ".mp3");
                    intent.putExtra("surah", tag);
                    startActivity(intent);
                }
            });
            btnFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read again from the preferences at click time, so a removal works on the
                    // list as stored now, not as it was when the row was drawn.
                    List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("quran_favs", ""), ",");
                    // Removing by value drops only the first equal entry, so one delete removes
                    // one copy of a repeated number.
                    favs.remove(v.getTag(R.id.tag_id).toString());
                    // Joined again with ',' and saved with commit, which returns only after the
                    // write, before LoadFavs reads the preference back.
                    ifarzSharedPref.edit().putString("quran_favs", ConstantsClass.ListToString(favs, ',')).commit();
                    LoadFavs();
                }
            });
            cont.addView(btn);
            cont.addView(btnFav);
            container.addView(cont);
        }
    }
}
