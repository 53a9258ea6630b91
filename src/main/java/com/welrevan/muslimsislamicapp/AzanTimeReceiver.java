/*
 * Turns an alarm broadcast into a start of AzanPlayService, forwarding service_code as play and
 * copying pray_name when present.
 */
package com.welrevan.muslimsislamicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AzanTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing service_code reads as 0, which AzanPlayService treats as stop.
        int serviceCode = intent.getExtras().getInt("service_code");
        Intent playAzan = new Intent(context, AzanPlayService.class);
        playAzan.putExtra("play", serviceCode);
        if (intent.getExtras().getString("pray_name") != null) {
            String prayerName = intent.getExtras().getString("pray_name");
            playAzan.putExtra("pray_name", prayerName);
        }
        context.startService(playAzan);
    }
}
