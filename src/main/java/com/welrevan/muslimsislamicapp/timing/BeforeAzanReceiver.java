/*
 * Posts an advance notice before a prayer, naming the prayer from the "azan" extra and the minute
 * count from the stored "alarm_before" setting. Tapping it opens MainScreen.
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
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

public class BeforeAzanReceiver extends BroadcastReceiver {

    SharedPreferences ifarzSharedPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        ifarzSharedPref = context.getSharedPreferences("ifarz",
                Context.MODE_PRIVATE);

        // An unset value defaults to 0, and 0 or any negative value turns the notice off.
        if (ifarzSharedPref.getInt("alarm_before", 0) > 0) {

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
                    .setTicker(intent.getExtras().getString("azan") + " Azan in " + ifarzSharedPref.getInt("alarm_before", 0) + " Minutes")
                    .setContentTitle("الإسلامى الشامل")
                    .setContentText(intent.getExtras().getString("azan") + " Azan in " + ifarzSharedPref.getInt("alarm_before", 0) + " Minutes")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://com.welrevan.muslimsislamicapp/2131099652"))
                    .setLights(Color.rgb(215, 182, 55), 300, 1000);

            Notification myNotification = builder.build();


            // Because the id is fixed at 1, a newer notice replaces an older one still showing.
            ntfMgr.notify(1, myNotification);
        }
    }

}
