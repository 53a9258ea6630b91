package com.welrevan.muslimsislamicapp;

import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The app reads the real clock: the local time of day is set through the default time zone. */
public final class LocalClock {
    private static final TimeZone ORIGINAL = TimeZone.getDefault();

    /** Sets a zone in which it is now millisOfDay after midnight; returns its offset in hours. */
    public static double setNow(long millisOfDay) {
        long offset = ((millisOfDay - System.currentTimeMillis()) % 86400000L + 86400000L) % 86400000L;
        if (offset > 43200000L)
            offset -= 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
        return offset / 3600000.0;
    }

    /** Now is minutes after midnight, at a place on the equator with dhuhr 12:30 + dhuhrShift ± 17 min. */
    public static void at(int minutes, int dhuhrShift) {
        double zone = setNow(minutes * 60000L);
        RuntimeEnvironment.getApplication().getSharedPreferences("ifarz", 0).edit().putFloat("lat", 0)
                .putFloat("lng", (float) (zone * 15 - 7.5 - dhuhrShift / 4.0)).commit();
    }

    public static void restore() {
        TimeZone.setDefault(ORIGINAL);
    }
}
