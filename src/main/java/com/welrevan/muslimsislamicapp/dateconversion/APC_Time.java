package com.welrevan.muslimsislamicapp.dateconversion;

import java.util.Calendar;

public class APC_Time {

    /*
     * Function to convert Calendar Date (Year,Month,Day,Hour,Minute,Seconds)
     * to Modified Julian Date
     * The JD date is the number of days elapsed since 1 January 4713 BC
     * the corresponding MJD is the number of days elapsed since 0 hours 17 November 1858
     *
     * Example: Should this yield 51544.5, then the ISO Date would read 2000-01-01
     *
     * the calculation is correct after Mjd = -1794.97 which corresponds the date 0000-03-01
     */

    /**
     * Converts Calendar Date (year,month,day,hour,minute,seconds  to Mjd
     */
    public static double Mjd(int Year, int Month, int Day, int Hour, int Min, double Sec) {
        int a;
        long b, Mjd0;
        double Frc;
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year and the month term below stays regular.
        if (Month <= 2) {
            Month = Month + 12;
            Year = Year - 1;
        }
        // The YYYYMMDD value uses the shifted year and month. Dates up to 1582-10-04 take the
        // Julian leap rule, and later dates take the Gregorian century corrections.
        if (10000L * Year + 100L * Month + Day <= 15821004L)
            b = -2 + ((Year + 4716) / 4) - 1179;
        else b = Year / 400 - Year / 100 + Year / 4;
        a = 365 * Year - 679004;
        // Truncating 30.6001*(Month+1) gives the days before each month. The .0001 keeps exact
        // products such as 30.6*5=153 from dropping to 152.
        Mjd0 = a + b + (int) (30.6001 * (Month + 1)) + Day;
        Frc = APC_Math.Ddd(Hour, Min, Sec) / 24.0;
        return Mjd0 + Frc;
    }


    /**
     * convert date MJD to gregorian date
     */
    public static Calendar CalDat(double Mjd) {

        Calendar cal = Calendar.getInstance();

        int Day, Month, Year, Minute, Hour;
        long Jd, a, b, c, d, e, f;
        double Frc, hour;
        Jd = (long) (2400001 + Mjd); // Julian Date
        // JD 2299161 is 1582-10-15, the first Gregorian day.
        if (Jd < 2299161) {
            c = Jd + 1524;
        } else {
            b = (long) ((Jd - 1867216.25) / 36524.25);
            c = Jd + b - b / 4 + 1525;
        }
        d = (long) ((c - 122.1) / 365.25);
        e = 365 * d + d / 4;
        f = (long) ((c - e) / 30.6001);
        Day = (int) (c - e - (int) (30.6001 * f));
        Month = (int) (f - 1 - 12 * (f / 14));
        Year = (int) (d - 4715 - (7 + Month) / 10);
        Frc = Mjd - Math.floor(Mjd);
        hour = Frc * 24;
        // Rounding can give 60 minutes, which a lenient Calendar carries into the next hour.
        // SECOND and MILLISECOND keep the current time's values.
        Minute = (int) Math.round((hour - (int) hour) * 60);
        Hour = (int) hour;

        cal.set(Calendar.YEAR, Year);
        // Calendar.MONTH counts from 0.
        cal.set(Calendar.MONTH, Month - 1);
        cal.set(Calendar.DAY_OF_MONTH, Day);
        cal.set(Calendar.HOUR_OF_DAY, Hour);
        cal.set(Calendar.MINUTE, Minute);

        return cal;
    }

}
