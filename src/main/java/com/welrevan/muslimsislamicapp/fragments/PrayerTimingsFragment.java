package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrevan.muslimsislamicapp.R;

import java.util.ArrayList;

/**
 * Today's six times for the stored place and settings, computed as Home computes them.
 */
public class PrayerTimingsFragment extends Fragment {
    /** The names of fajr, sunrise, dhuhr, asr, maghrib and isha, in that order. */
    public static final int[] PRAYER_NAMES = {R.string.fagr, R.string.shrouk, R.string.duhr, R.string.asr,
            R.string.maghrib, R.string.eshaa};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> times = HomeFragment.getPrayerTimes(getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE));
        // as on Home: entry 4 is maghrib and entry 5 is not shown
        times.remove(5);
        String[] rows = new String[PRAYER_NAMES.length];
        for (int i = 0; i < rows.length; i++)
            rows[i] = getString(PRAYER_NAMES[i]) + "    " + times.get(i);
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
