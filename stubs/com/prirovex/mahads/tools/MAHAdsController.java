// Stand-in for the maker's ad library controller: plain exit and "more apps" dialogs, no ads fetched.
package com.prirovex.mahads.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prirovex.mahads.MAHAdsDlgExit;

public final class MAHAdsController {

    private MAHAdsController() {
    }

    // The real library downloads its ad lists from configUrl; the stand-in loads nothing.
    public static void init(Activity activity, String configUrl, String featuredFile, String listFile) {
    }

    public static void callExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        if (activity instanceof MAHAdsDlgExit.MAHAdsDlgExitListener) {
                            ((MAHAdsDlgExit.MAHAdsDlgExitListener) activity).onYes();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof MAHAdsDlgExit.MAHAdsDlgExitListener) {
                            ((MAHAdsDlgExit.MAHAdsDlgExitListener) activity).onNo();
                        }
                    }
                })
                .show();
    }

    public static void callProgramsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("There are no other apps to show.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
