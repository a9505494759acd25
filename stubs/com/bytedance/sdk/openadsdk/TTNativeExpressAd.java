package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Pangle SDK's express (rendered) ad (not served here). No ad ever fills.
 */
public interface TTNativeExpressAd {
    void render();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
