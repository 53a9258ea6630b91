// Stand-in for Google Cloud Messaging's GcmReceiver: a wakeful receiver of GCM broadcasts.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmReceiver extends WakefulBroadcastReceiver {

    // Subclasses start their listener service themselves with startWakefulService.
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
