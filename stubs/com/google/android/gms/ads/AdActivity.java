package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the Google Mobile Ads SDK's full-screen ad activity (not served here): a plain
 * activity, so the app's back-key fix can be installed on it.
 */
public class AdActivity extends Activity {
}
