package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Pangle SDK's ad loader (not served here): with no ad server every load ends in
 * no fill, told to the listener on the main looper.
 */
public class TTAdNative {
    private static final int NO_FILL = 20001;

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
