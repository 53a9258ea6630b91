/*
 * Shows two overlay images at the top right of the screen: a 65 dp head and a 25 dp close button
 * over its lower edge. Tapping the head opens the morning azkar when type is 1 and the evening
 * azkar otherwise. Tapping the close button posts a morning azkar notification instead. After
 * either tap, both views are removed and the service stops.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrevan.muslimsislamicapp.activities.AzkarMasaaActivity;
import com.welrevan.muslimsislamicapp.activities.AzkarSabahActivity;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;

public class AzkarHead extends Service {
    private WindowManager windowManager;
    private ImageView chatHead, closeHead;
    WindowManager.LayoutParams params, params2;
    /**
     * Set by onStartCommand from the type extra; 1 selects AzkarSabahActivity, and any other value
     * selects AzkarMasaaActivity.
     */
    int type;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs after onCreate, so type is set before any click reads it. A repeat
        // start only updates type, because the views are added once in onCreate. A missing extra
        // reads as 0; a restart with no intent keeps type.
        if (intent != null)
            type = intent.getIntExtra("type", 0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_PHONE is used below Android M and TYPE_TOAST from M on; both views share this type.
        int windowsType = WindowManager.LayoutParams.TYPE_PHONE;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            windowsType = WindowManager.LayoutParams.TYPE_TOAST;
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.head);
        closeHead = new ImageView(this);
        closeHead.setImageResource(R.drawable.close_head);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                 windowsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP | RIGHT gravity, x counts from the right edge and y from the top; y is 170 raw
        // pixels, while the sizes are in dp.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = 0;
        params.y = 170;
        params.width = ConstantsClass.dpToPx(this, 65);
        params.height = ConstantsClass.dpToPx(this, 65);

        params2 = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                 windowsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params2.gravity = Gravity.TOP | Gravity.RIGHT;
        // The close button is 25 dp wide and sits 20 dp from the right, so its centre at 32.5 dp
        // lines up with the head's centre in its 65 dp width. Its top at 53 dp plus 170 px
        // overlaps the head's lower 12 dp.
        params2.x = ConstantsClass.dpToPx(this, 20);
        params2.y = ConstantsClass.dpToPx(this, 53) + 170;
        params2.width = ConstantsClass.dpToPx(this, 25);
        params2.height = ConstantsClass.dpToPx(this, 25);

        // The notification uses id 2, and its tap opens AzkarSabahActivity.
        closeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                PendingIntent pending = PendingIntent.getActivity(getBaseContext(), 0, new Intent(AzkarHead.this,AzkarSabahActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.mosque_icon_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setColor(Color.parseColor("#117f74"))
                        .setTicker("أذكار الصباح")
                        .setContentTitle("الإسلامى الشامل")
                        .setContentText("أذكار اللإستيقاظ")
                        .setContentIntent(pending)
                        .setAutoCancel(true)
                        .setLights(Color.rgb(215, 182, 55), 300, 1000);
                Notification myNotification = builder.build();
                notificationManager.notify(2, myNotification);
                // If a removal throws, the exception is dropped and the stopSelf after it is not
                // reached.
                try {
                    windowManager.removeView(chatHead);
                    windowManager.removeView(closeHead);
                    stopSelf();
                } catch (Exception e) {

                }
            }
        });

        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context; if startActivity throws, the views stay and the service keeps
                    // running.
                    startActivity(new Intent(AzkarHead.this, type == 1 ? AzkarSabahActivity.class : AzkarMasaaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    windowManager.removeView(chatHead);
                    windowManager.removeView(closeHead);
                    stopSelf();
                } catch (Exception e) {

                }

            }
        });

        windowManager.addView(chatHead, params);
        windowManager.addView(closeHead, params2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
