package com.welrevan.muslimsislamicapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayRingtoneService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
