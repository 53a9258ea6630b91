package com.welrevan.muslimsislamicapp.dateconversion;

/**
 * Low-precision series; T counts centuries, since the Sun's mean anomaly advances about 100
 * revolutions per unit of T.
 */
public class EclipticPosition {
    /*
     * Ecliptic Coordinates of the Sun and the Moon
     *
     * DESCRIPTION
     * Sun:
     * Calculation of the Sun's true geocentric Longitude
     * *
     * Moon:
     * Calculation of the Moon's true geocentric Longitude and Latitude
     * *
     * Convention: *All* angular parameters are in [rad] !!
     * *
     */


    /**
     * Returns the true longitude of the Sun in [rad]
     */
    static double getMiniSunLongitude(double T) {

        double M, L;
        final double cc = 2.0 * Math.PI;
        // Angles stay in revolutions until multiplied by cc. The 6893 and 72 terms are arcseconds;
        // dividing by 1296e3 (360*3600) turns them into revolutions, and M/cc turns M back into
        // revolutions before the sum is wrapped.
        M = cc * APC_Math.Frac(0.993133 + 99.997361 * T);       //[rad]  Mean Anomaly of the Sun
        //
        //MeanLongitude of the Sun + Equation of centre = True Longitude
        L = cc * APC_Math.Frac((6893.0 * Math.sin(M) + 72 * Math.sin(2 * M) + 6191.2 * T) / 1296e3 +
                0.7859453 + M / cc);
        return (L);
    }

    /**
     * Returns geocentric lunar longitude and latitude
     *
     * 1st Element (Result[0]):     Geocentric Longitude of Moon [rad]
     *
     * 2nd Element(Result[1])::     Geocentric Latitude of Moon [rad]
     */
    static double[] getMiniMoon(double T) {
        double[] LonLat = new double[2];

        final double cc = 2.0 * Math.PI;
        final double Arcs = 3600.0 * 180.0 / Math.PI; //Number of Arcsec's per Radian 206264.806

        //Fundamental arguments:
        double L_0 = APC_Math.Frac(0.606433 + 1336.855225 * T);    //[rev] mean longitude of Moon
        double l = cc * APC_Math.Frac(0.374897 + 1325.552410 * T);    //[rad] mean anomaly of Moon
        double ls = cc * APC_Math.Frac(0.993133 + 99.997361 * T);      //[rad] mean anomaly of Sun
        double D1 = cc * APC_Math.Frac(0.827361 + 1236.853086 * T);      //[rad] mean elongation of Moon
        double F = cc * APC_Math.Frac(0.259086 + 1342.227825 * T);      //[rad] mean distance from Moon's ascending node
        // dL and N are in arcseconds. S is in radians, because its arcsecond corrections are
        // divided by Arcs before being added to F.
        double dL, S, h, N;
        //dL: periodic terms for longitude [arcsec]
        dL = +22640 * Math.sin(l)
                - 4586 * Math.sin(l - 2 * D1)
                + 2370 * Math.sin(2 * D1)
                + 769 * Math.sin(2 * l)
                - 668 * Math.sin(ls)
                - 412 * Math.sin(2 * F)
                - 212 * Math.sin(2 * l - 2 * D1)
                - 206 * Math.sin(l + ls - 2 * D1)
                + 192 * Math.sin(2 * D1 + l)
                - 165 * Math.sin(ls - 2 * D1)
                - 125 * Math.sin(D1)
                - 110 * Math.sin(l + ls)
                + 148 * Math.sin(l - ls)
                - 55 * Math.sin(2 * F - 2 * D1);
        //S: argument of latitude including perturbations
        S = F + (dL + 412 * Math.sin(2 * F)
                + 541 * Math.sin(ls)) / Arcs;

        //N: additional periodic terms for latitude [arcsec]
        h = F - 2 * D1;
        N = -526 * Math.sin(h)
                + 44 * Math.sin(l + h)
                - 31 * Math.sin(-l + h)
                - 23 * Math.sin(ls + h)
                + 11 * Math.sin(-ls + h)
                - 25 * Math.sin(-2 * l + F)
                + 21 * Math.sin(-l + F);

        // L_0 was left in revolutions so dL/1296e3 can be added before wrapping and scaling to
        // radians.
        LonLat[0] = APC_Math.Frac(L_0 + dL / 1296e3) * cc;     //[rad]
        // 18520 arcsec is the main latitude amplitude. Latitude is converted with Arcs and is not
        // wrapped.
        LonLat[1] = ((18520 * Math.sin(S)) + N) / Arcs;              //[rad]
        return (LonLat);
    }

}
