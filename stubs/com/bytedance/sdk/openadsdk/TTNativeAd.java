/*
 * Exposes a native ad's content and binds its views to click and show callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle SDK's native ad (not served here). No ad ever fills.
 */
public interface TTNativeAd {
    String getTitle();

    TTImage getIcon();

    String getDescription();

    String getButtonText();

    String getSource();

    Bitmap getAdLogo();

    View getAdView();

    int getImageMode();

    List<TTImage> getImageList();

    void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
