/*
 * Holds the app's custom permission names as string constants, each made of the app package,
 * ".permission." and the permission name.
 */
package com.welrevan.muslimsislamicapp;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_COARSE_LOCATION="com.welrevan.muslimsislamicapp.permission.ACCESS_COARSE_LOCATION";
        /**<p>Allow an application to access fine (e.g., GPS) location
         */
        public static final String ACCESS_FINE_LOCATION="com.welrevan.muslimsislamicapp.permission.ACCESS_FINE_LOCATION";
        public static final String C2D_MESSAGE="com.welrevan.muslimsislamicapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.welrevan.muslimsislamicapp.permission.MAPS_RECEIVE";
    }
}
