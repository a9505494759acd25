/*
 * Starts the two server calls the feedback UI needs, each on its own new thread. Each call records
 * a business event and the start time, then builds a parameter map from FeedbackConfig. It wraps
 * the caller's callbacks in a NetworkCallback and hands everything to a Runnable that sends an
 * HTTP request to the current base URL. Nothing is returned: results arrive only through the
 * callbacks.
 */
package feedback.core.config;

import feedback.core.support.FeedbackStats;
import feedback.core.support.NetworkCallback;
import feedback.core.support.UnreadCountListener;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class FeedbackNetwork {

    public void fetchConfig(Callable onComplete, Callable onFail) {
        FeedbackStats.trackEvent("biz_get_config");
        long startTime = System.currentTimeMillis();
        HashMap params = new HashMap();
        params.put("appkey", FeedbackConfig.getAppKey());
        // Only the configuration request sends status "0"; the unread-count request sends just
        // appkey and deviceId.
        params.put("status", "0");
        params.put("deviceId", FeedbackConfig.getDeviceId());
        NetworkCallback callback = new ConfigResponseHandler(this, onComplete, startTime, onFail);
        // A fresh thread is created per call, so repeated calls run concurrently with no
        // deduplication.
        new Thread(new ConfigRequestTask(this, params, callback)).start();
    }


    public void fetchUnreadCount(UnreadCountListener callback) {
        FeedbackStats.trackEvent("biz_get_unread_count");
        long startTime = System.currentTimeMillis();
        NetworkCallback networkCallback = new UnreadCountCallback(this, callback, startTime);
        HashMap params = new HashMap();
        params.put("appkey", FeedbackConfig.getAppKey());
        params.put("deviceId", FeedbackConfig.getDeviceId());
        new Thread(new UnreadCountRequestTask(this, params, networkCallback)).start();
    }
}
