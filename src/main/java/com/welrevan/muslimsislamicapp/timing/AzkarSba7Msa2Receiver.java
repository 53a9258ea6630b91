/*
 * Starts the AzkarHead service with the broadcast's int "type" extra, which is 0 if the key is
 * absent.
 */
package com.welrevan.muslimsislamicapp.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrevan.muslimsislamicapp.AzkarHead;

public class AzkarSba7Msa2Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent in = new Intent(context, AzkarHead.class);
		Log.v("myapp", "eshta");
		in.putExtra("type", intent.getExtras().getInt("type"));
		context.startService(in);
	}
}
