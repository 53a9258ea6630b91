/*
 * Holds string constants for the ads code: a version key and a project link.
 */
package com.prirovex.mahads.tools;

public class Constants {
    public static final String MAH_ADS_VERSION    = "mah_ads_version";
    public static final String MAH_ADS_GITHUB_LINK    = "http://developer.example/MAHAds/";
}
