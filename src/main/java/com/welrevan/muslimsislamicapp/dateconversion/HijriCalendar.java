package com.welrevan.muslimsislamicapp.dateconversion;

import java.util.Calendar;

/**
 * The Hijri calendar from the new moons: a month begins on the day after its new moon when that
 * falls before sunset at Mecca (about 18:00, UTC+3), else a day later.
 */
public class HijriCalendar extends MoonPhases {
    private static final double LUNATION = 29.530588853;
    /** Julian date of 1 Muharram 1 (16 July 622, Julian calendar). */
    private static final double EPOCH = 1948439.5;

    /** The Moon's longitude less the Sun's at Julian date jd, in revolutions from -0.5 to 0.5; 0 at new moon. */
    @Override
    public double calculatePhase(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        return APC_Math.Frac((EclipticPosition.getMiniMoon(t)[0] - EclipticPosition.getMiniSunLongitude(t)) / (2 * Math.PI) + 0.5) - 0.5;
    }

    /** The Mjd of the first day of the n-th month after 1 Muharram 1. */
    private double monthStart(int n) {
        double jd = EPOCH - 1.5 + n * LUNATION;
        for (int i = 0; i < 5; i++)
            jd -= calculatePhase(jd) * LUNATION;
        return Math.floor(jd - 2400000.5 + 9 / 24.0) + 1;
    }

    /** The Hijri {year, month, day} of a Gregorian date (months 1-12). */
    public int[] toHijri(int year, int month, int day) {
        double mjd = APC_Time.Mjd(year, month, day, 0, 0, 0);
        int n = (int) Math.floor((mjd + 2400000.5 - EPOCH) / LUNATION);
        while (monthStart(n) > mjd)
            n--;
        while (monthStart(n + 1) <= mjd)
            n++;
        return new int[]{Math.floorDiv(n, 12) + 1, Math.floorMod(n, 12) + 1, (int) (mjd - monthStart(n)) + 1};
    }

    /** The Gregorian date of a Hijri date (months 1-12). */
    public Calendar toGregorian(int year, int month, int day) {
        return APC_Time.CalDat(monthStart((year - 1) * 12 + month - 1) + day - 1);
    }
}
