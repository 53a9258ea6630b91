package com.welrevan.muslimsislamicapp.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

/**
 * Forwards each GCM message on to MyGcmListenerService while a wake lock is held.
 */
public class MyGcmReceiver extends GcmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver starts MyGcmListenerService (declared for the message's action),
        // keeping the device awake while it is launching; a second start would handle the
        // message twice.
        super.onReceive(context, intent);
        // Marks the ordered broadcast as handled successfully.
        setResultCode(Activity.RESULT_OK);
    }
}
