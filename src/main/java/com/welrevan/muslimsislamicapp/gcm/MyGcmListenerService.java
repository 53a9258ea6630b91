/*
 * Builds and posts a notification for each received push message; tapping it opens MainScreen.
 */
package com.welrevan.muslimsislamicapp.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

/**
 * Turns a push message (its "message" text) into a notification that opens MainScreen on the posts.
 */
public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent(this, MainScreen.class);
        // MainScreen reads from_notif and stacks PostsFragment above Home.
        intent.putExtra("from_notif", true);
        // A service has no task of its own, so NEW_TASK is needed; CLEAR_TOP reuses a MainScreen
        // already in the task and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mosque_icon_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is fixed at 1, so a new message replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
