package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrevan.muslimsislamicapp.R;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

import java.text.DateFormat;
import java.util.GregorianCalendar;

/**
 * Every Islamic event of this and the next Islamic year with its Gregorian date, as Home finds the
 * next one.
 */
public class FastingTimingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.events_names_array);
        DateTime islamicNow = new DateTime(IslamicChronology.getInstanceUTC());
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            GregorianCalendar date = HomeFragment.getEventDate(islamicNow, i);
            // The event's day is the one of its UTC calendar.
            format.setTimeZone(date.getTimeZone());
            rows[i] = names[i] + "\n" + format.format(date.getTime());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
