package com.welrevan.muslimsislamicapp.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

/**
 * Forwards each GCM message on to MyGcmListenerService while a wake lock is held.
 */
public class MyGcmReceiver extends GcmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles the intent first; the component is only set afterwards, so
        // super sees the intent unchanged.
        super.onReceive(context, intent);
        ComponentName comp = new ComponentName(context.getPackageName(),
                MyGcmListenerService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled successfully.
        setResultCode(Activity.RESULT_OK);
    }
}
