package com.welrevan.muslimsislamicapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.utils.LocationManager;

/**
 * First-launch language choice. A pick applies the language, marks the first launch done and
 * closes; the dismissal is handed to the activity when it listens for it (MainScreen recreates).
 */
public class LanguageFragment extends DialogFragment {

    /** Codes in the order of R.array.languages. */
    private static final String[] CODES = {"ar", "en", "fr"};

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches do not close it, so the first launch always picks.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.languages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationManager.setLocale(getActivity(), CODES[which]);
                        getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit()
                                .putBoolean("first_time_open", false).commit();
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof DialogInterface.OnDismissListener)
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
    }
}
