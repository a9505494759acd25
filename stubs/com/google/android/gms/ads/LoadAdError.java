package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for the Google Mobile Ads SDK's load error (not served here). With no ad server every
 * load ends in no fill, told to the caller on the main looper, as the SDK's callbacks are.
 */
public class LoadAdError extends AdError {
    private static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Posts a no-fill error to the main looper (a helper of the stand-ins). */
    public static void postNoFill(Consumer<LoadAdError> receiver) {
        LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> receiver.accept(error));
    }
}
