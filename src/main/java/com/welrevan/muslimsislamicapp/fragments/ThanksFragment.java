/*
 * Shows one centred line of thanks, built as a TextView in code with no layout file.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;

/**
 * Thanks the user once the answers of the current contest are sent.
 */
public class ThanksFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(R.string.contest_thanks);
        view.setGravity(Gravity.CENTER);
        // With no unit given, 20 is taken as scaled pixels.
        view.setTextSize(20);
        return view;
    }
}
