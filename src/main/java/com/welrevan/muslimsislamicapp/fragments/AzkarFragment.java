/*
 * Two buttons, each opening one azkar list: the morning button opens AzkarSabahActivity and the
 * evening button opens AzkarMasaaActivity.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.AzkarMasaaActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarSabahActivity;

/**
 * Opens the morning or the evening azkar.
 */
public class AzkarFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_azkar, container, false);
        view.findViewById(R.id.azkar_sabah_button).setOnClickListener(this);
        view.findViewById(R.id.azkar_masaa_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only these two buttons use this listener, so any id other than the morning one means the
        // evening button.
        startActivity(new Intent(getActivity(), view.getId() == R.id.azkar_sabah_button ? AzkarSabahActivity.class : AzkarMasaaActivity.class));
    }
}
