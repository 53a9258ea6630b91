package com.welrevan.muslimsislamicapp.dateconversion;

/**
 * Small math helpers of the APC routines.
 */
public class APC_Math {

    /** Hours, minutes and seconds as decimal hours, e.g. (6, 30, 0) gives 6.5. */
    public static double Ddd(int h, int m, double s) {
        return h + m / 60.0 + s / 3600.0;
    }

    /** Fractional part x - floor(x), in [0, 1) also for negative x. */
    public static double Frac(double x) {
        return x - Math.floor(x);
    }
}
