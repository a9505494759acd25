package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK entry point (not served here).
 */
public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
