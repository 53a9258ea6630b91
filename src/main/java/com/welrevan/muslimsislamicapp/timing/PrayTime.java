package com.welrevan.muslimsislamicapp.timing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Astronomical prayer times (the public-domain PrayTimes algorithm): sun declination and equation
 * of time from the Julian date, Fajr/Isha twilight angles per method, Asr by shadow length.
 */
public class PrayTime {

    /**
     * Per method id (as CountriesPrayerTimesSettingsDialogFragment stores it): fajr angle,
     * maghrib angle (0 = at sunset), isha angle or, when negative, minutes after maghrib.
     * 0 Ithna Ashari, 1 Karachi, 2 ISNA, 3 MWL, 4 Umm al-Qura, 5 Egyptian, 6 Tehran.
     */
    private static final double[][] METHODS = {
            {16, 4, 14}, {18, 0, 18}, {15, 0, 15}, {18, 0, 17}, {18.5, 0, -90}, {19.5, 0, 17.5}, {17.7, 4.5, 14}};

    private int calcMethod = 0;
    private int asrJuristic = 0;     // 0 Shafii (shadow factor 1), 1 Hanafi (factor 2)
    private int adjustHighLats = 0;  // 0 none, 1 middle of night, 2 one seventh, 3 angle based
    private double lat, jDate;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /** Only format 1 ("hh:mm a.m." / "hh:mm p.m.") is made: it is the one every caller parses. */
    public void setTimeFormat(int timeFormat) {
    }

    /** The default time zone's standard offset in hours; getPrayerTimes adds the date's DST. */
    public static double getBaseTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000.0;
    }

    /**
     * Fajr, sunrise, dhuhr, asr, sunset, maghrib, isha of the calendar's date as local clock
     * times: zone is a standard offset, and the DST in force on that date in the calendar's own
     * time zone is added. The flag changes nothing: Home passes false and the alarms true, and
     * both must get the same clock times.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude,
                                            double zone, boolean flag) {
        TimeZone tz = date.getTimeZone();
        Calendar noon = (Calendar) date.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        if (tz.inDaylightTime(noon.getTime()))
            zone += tz.getDSTSavings() / 3600000.0;
        lat = latitude;
        jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
        // A time still missing after the high-latitude rule (polar day or night) takes the
        // nearest time the sun comes to that altitude, so every time can be parsed.
        double[] t = times(false), nearest = null;
        for (int i = 0; i < 7; i++)
            if (Double.isNaN(t[i])) {
                if (nearest == null)
                    nearest = times(true);
                t[i] = nearest[i];
            }
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < 7; i++)
            result.add(format12(t[i] + zone - longitude / 15));
        return result;
    }

    /**
     * The seven times in hours before the zone shift. Unless nearest, a Fajr, maghrib or Isha
     * angle that is never reached takes the angle-based rule's time even with no rule chosen, and
     * other missing times are NaN; nearest gives the unadjusted times of closest approach.
     */
    private double[] times(boolean nearest) {
        double[] m = METHODS[calcMethod];
        double[] t = new double[7];
        t[0] = timeAt(-m[0], 5, true, nearest);
        t[1] = timeAt(-0.833, 6, true, nearest);
        t[2] = midDay(12 / 24.0);
        t[3] = timeAt(asrAltitude(asrJuristic + 1, 13 / 24.0), 13, false, nearest);
        t[4] = timeAt(-0.833, 18, false, nearest);
        t[5] = m[1] > 0 ? timeAt(-m[1], 18, false, nearest) : t[4];
        t[6] = m[2] > 0 ? timeAt(-m[2], 18, false, nearest) : t[5] - m[2] / 60;
        if (!nearest) {
            double night = fix(t[1] - t[4], 24);
            t[0] = adjust(t[0], t[1], m[0], night, true);
            if (m[1] > 0)
                t[5] = adjust(t[5], t[4], m[1], night, false);
            if (m[2] > 0)
                t[6] = adjust(t[6], t[4], m[2], night, false);
        }
        return t;
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} at day fraction t. */
    private double[] sunPosition(double t) {
        double d = jDate + t - 2451545.0;
        double g = Math.toRadians(fix(357.529 + 0.98560028 * d, 360));
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = Math.toRadians(fix(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g), 360));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = fix(Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15, 24);
        return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), q / 15 - ra};
    }

    /** Solar noon (hours, before the zone shift) near day fraction t. */
    private double midDay(double t) {
        return fix(12 - sunPosition(t)[1], 24);
    }

    /**
     * Time the sun is at the given altitude, before (morning) or after noon; if never, NaN, or
     * when nearest the time it comes closest to it (midnight or noon).
     */
    private double timeAt(double altitude, double guessHour, boolean morning, boolean nearest) {
        double t = guessHour / 24.0;
        double decl = Math.toRadians(sunPosition(t)[0]), phi = Math.toRadians(lat);
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(decl) * Math.sin(phi))
                / (Math.cos(decl) * Math.cos(phi));
        double v = Math.toDegrees(Math.acos(nearest ? Math.max(-1, Math.min(1, cos)) : cos)) / 15;
        return midDay(t) + (morning ? -v : v);
    }

    /** Sun altitude at which an object's shadow is its length times factor plus its noon shadow. */
    private double asrAltitude(int factor, double t) {
        double decl = sunPosition(t)[0];
        return Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
    }

    /**
     * Keeps a twilight time within its share of the night from sunrise or sunset; with no rule
     * chosen, only a missing time takes it.
     */
    private double adjust(double time, double base, double angle, double night, boolean before) {
        double portion = adjustHighLats == 1 ? 0.5 : adjustHighLats == 2 ? 1 / 7.0 : angle / 60;
        double limit = portion * night;
        double diff = before ? fix(base - time, 24) : fix(time - base, 24);
        if (Double.isNaN(time) || adjustHighLats != 0 && diff > limit)
            return before ? base - limit : base + limit;
        return time;
    }

    private static double fix(double a, double b) {
        return a - b * Math.floor(a / b);
    }

    /** "hh:mm a.m." / "hh:mm p.m." with a two-digit hour, noon as "12:xx p.m.". */
    private static String format12(double time) {
        int minutes = (int) Math.floor(fix(time + 0.5 / 60, 24) * 60);
        int hours = minutes / 60;
        return String.format(java.util.Locale.US, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes % 60,
                hours < 12 ? "a.m." : "p.m.");
    }
}
