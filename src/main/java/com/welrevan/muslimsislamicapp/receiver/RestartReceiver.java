/*
 * Starts AzanOldService when a broadcast arrives whose action equals the restart constant; any
 * other action is ignored.
 */
package com.welrevan.muslimsislamicapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrevan.muslimsislamicapp.AzanOldService;

public class RestartReceiver extends BroadcastReceiver {
    /**
     * A sender must set exactly this action, because the check uses equals and so is
     * case-sensitive.
     */
    public static final String ACTION_RESTART_SERVICE = "com.welrevan.muslimsislamicapp.RESTART_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ensure that the Action is ACTION_RESTART_SERVICE
        if (intent.getAction().equals(ACTION_RESTART_SERVICE)) {
            Intent newIntent = new Intent(context, AzanOldService.class);
            context.startService(newIntent);
        }
    }
}
