/*
 * When "azkar_setting" is on, posts a random entry from the azkar string array as a notification
 * that opens MainScreen. If "azkar_window" is also on, it reopens the floating AzkarWindow.
 */
package com.welrevan.muslimsislamicapp.timing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.welrevan.muslimsislamicapp.AzkarWindow;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

import java.util.Random;

import wei.mark.standout.StandOutWindow;

public class AzkarReceiver extends BroadcastReceiver {

	private SharedPreferences ifarzSharedPref;

	@Override
	public void onReceive(Context context, Intent intent) {
		ifarzSharedPref = context.getSharedPreferences("ifarz",
				Context.MODE_PRIVATE);

		if (ifarzSharedPref.getBoolean("azkar_setting", false)) {
			String azkars[] = context.getResources().getStringArray(R.array.azkar);
			// randInt includes both ends, so with 5 entries it returns 0 to 4. An empty array
			// calls randInt(0, -1), and nextInt(0) then throws.
			String zekr = azkars[randInt(0, azkars.length - 1)];

			NotificationManager ntfMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent myIntent = new Intent(context, MainScreen.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).
					setSmallIcon(R.drawable.mosque_icon_notification)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.ic_launcher))
					.setColor(Color.parseColor("#117f74"))
					.setTicker(zekr)
					.setContentTitle("الإسلامى الشامل")
					.setContentText(zekr).setContentIntent(pendingIntent).setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(zekr))
					.setLights(Color.rgb(215, 182, 55), 300, 1000);

			Notification myNotification = builder.build();

			// Because the id is fixed at 3, each new zekr replaces the previous notification
			// instead of stacking.
			ntfMgr.notify(3, myNotification);
			if (ifarzSharedPref.getBoolean("azkar_window", false)) {
				// Closing every AzkarWindow before showing the default id leaves a single window.
				StandOutWindow.closeAll(context, AzkarWindow.class);
				StandOutWindow.show(context, AzkarWindow.class,
						StandOutWindow.DEFAULT_ID);
			}
		}
	}

	/**
	 * Requires max >= min, because nextInt throws unless its bound is positive.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}
}
