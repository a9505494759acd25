package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (not served here): there is no ad server, so
 * there is nothing to initialize.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
