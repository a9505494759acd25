package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's feed ad (not served here).
 */
public interface TTFeedAd extends TTNativeAd {
}
