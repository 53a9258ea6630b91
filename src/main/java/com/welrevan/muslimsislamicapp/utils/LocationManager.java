package com.welrevan.muslimsislamicapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language ("ar", "en" or "fr", the entries of R.array.languages), kept in "ifarz".
 */
public class LocationManager {

    /** The stored language; before any is stored, the device's if it is one of the three, else "en". */
    public static String getLanguage(Context context) {
        String device = Locale.getDefault().getLanguage();
        if (!device.equals("ar") && !device.equals("fr"))
            device = "en";
        return context.getSharedPreferences("ifarz", Context.MODE_PRIVATE).getString("language", device);
    }

    /** Stores the language and applies it to the context's resources, for the views made next. */
    public static void setLocale(Context context, String language) {
        context.getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit().putString("language", language).commit();
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
