/*
 * Sends each of four buttons to its own screen through one shared click listener, which tells them
 * apart by view id.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrevan.muslimsislamicapp.DownloadsActivity;
import com.welrevan.muslimsislamicapp.QuranActivity;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.SurahRecitation;

/**
 * The Quran hub: read, listen, memorise (the Tahfeiz reciters) and the downloaded surahs.
 */
public class QuraanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quraan, container, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (v.getId() == R.id.btn_read) {
                    intent = new Intent(getActivity(), QuranActivity.class);
                } else if (v.getId() == R.id.btn_downloads) {
                    intent = new Intent(getActivity(), DownloadsActivity.class);
                } else {
                    // Any other id, listen or memorise, opens SurahRecitation, and only the
                    // filename extra differs: listen gets the Estmaa file and every other button
                    // the Tahfeiz file.
                    intent = new Intent(getActivity(), SurahRecitation.class);
                    intent.putExtra("filename", v.getId() == R.id.btn_listen ? "getMokr2enEstmaa.php" : "getMokr2enTahfeiz.php");
                }
                startActivity(intent);
            }
        };
        // The same listener is set on all four; a new button added here would fall into the
        // SurahRecitation branch unless its id is tested above.
        rootView.findViewById(R.id.btn_read).setOnClickListener(listener);
        rootView.findViewById(R.id.btn_listen).setOnClickListener(listener);
        rootView.findViewById(R.id.btn_memorise).setOnClickListener(listener);
        rootView.findViewById(R.id.btn_downloads).setOnClickListener(listener);
        return rootView;
    }
}
