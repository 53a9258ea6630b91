/*
 * Static helpers for the app's screens: server base URLs, swapping fragments inside MainScreen, a
 * connectivity check, converting dates to and from yyyy-MM-dd, tinting the status bar and
 * registering for location updates. The methods share no state, and each call builds its own
 * formatter or reads system services through the context or activity passed in.
 */
package com.welrevan.muslimsislamicapp.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {



    /**
     * Retrofit base URL; the trailing slash lets relative endpoint paths such as getposts.php
     * resolve beneath it.
     */
    public static final String MAIN_URL = "http://app.example/Quraan/";
    public static final String RINGTONES_URL = "http://app.example/Quraan/Ringtones/";
    public static final String IMAGE_DIRECTORY_URL = "http://app.example/Quraan/Wallpapers/";
    public static final String SHARE_URL = "https://goo.gl/EXAMPLE";

    public static final String FB_URL = "https://www.facebook.com/ExamplePage";
    public static final String TWITTER_URL = "https://www.facebook.com/ExamplePage";
    public static final String GOOGLE_PLUS_URL = "https://www.facebook.com/ExamplePage";
    public static final String YOUTUBE_URL = "https://www.facebook.com/ExamplePage";


    public static void replaceFragment(Activity activity, Fragment fragment , int frameLayoutId ){
        // Precondition: the activity must be a MainScreen, or the cast throws ClassCastException;
        // commit() schedules the replacement rather than running it at once.
        MainScreen mainScreen = (MainScreen) activity ;
        mainScreen.getSupportFragmentManager().beginTransaction().replace(frameLayoutId,fragment).commit();
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Skip if no connection
        NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
        // Returns false when there is no active network, and true only while that network is
        // connected or connecting.
        if (mNetworkInfo == null) {
            return false;
        } else {
            if (mNetworkInfo.isConnectedOrConnecting())
                return true;
        }
        return false;
    }



    public static  String getStringDate(Date date){
        // A new formatter is built on each call with the default locale and time zone, so 5 March
        // 2020 comes out as 2020-03-05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      return simpleDateFormat.format(date);
    }


    public static void colorSystemBarUI(Activity activity){
        // Status bar coloring exists only from API 21; older devices keep the theme's bar.
        // Clearing translucency and enabling system bar background drawing are needed before
        // setStatusBarColor has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }



    public static Date getDateObject(int year, int month , int day){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
       // Months are 1-based because the string is read with the MM pattern: (2020, 3, 5) gives
       // "2020-3-5", which parses to 5 March 2020, and single digits parse because the dashes
       // separate the fields.
       String  DateString = year+"-"+month+"-"+day ;
        Log.e("DateStringss " , DateString);
        Date date = null ;
        try {
             date = simpleDateFormat.parse(DateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when parsing fails, so callers must check the result before using it.
        return date ;
    }





    public static void requestLocationUpdates(LocationManager locationManager, LocationListener onLocationChangedListener) {
        // Removing the listener first keeps repeated calls from stacking duplicate registrations.
        locationManager.removeUpdates(onLocationChangedListener);
        if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            // Zero minimum time and distance ask for every update the provider produces; when both
            // providers are enabled, the listener receives fixes from each of them.
            locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
                    0,
                    0,
                    onLocationChangedListener
            );
        }
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                    0,
                    0,
                    onLocationChangedListener
            );

        }
    }


}
