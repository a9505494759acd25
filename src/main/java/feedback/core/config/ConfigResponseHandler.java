/*
 * Handles the server's reply to the configuration request that FeedbackNetwork.fetchConfig sends
 * on a worker thread. A reply is accepted only when its first result is a JSON string whose "code"
 * is 0. The "data" object is then parsed into the style fields of CustomConfigUtils and stored as
 * the cached configuration. The success callback runs and the elapsed time since the request
 * started is tracked. Transport errors, a non-zero code and parse failures all lead to the failure
 * callback, so callers such as FeedbackApi can react either way.
 */
package feedback.core.config;

import feedback.core.support.FeedbackStats;
import feedback.core.support.NetworkCallback;
import feedback.core.util.log.FeedbackLogger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ConfigResponseHandler implements NetworkCallback {
    public final FeedbackNetwork owner;
    public final Callable successCallback;
    /**
     * Wall-clock time taken in fetchConfig before the request thread started, so the perf figure
     * includes thread start and network time.
     */
    public final long startTime;
    public final Callable failureCallback;

    public ConfigResponseHandler(FeedbackNetwork owner, Callable onComplete, long startTime, Callable failCallback) {
        this.owner = owner;
        this.successCallback = onComplete;
        this.startTime = startTime;
        this.failureCallback = failCallback;
    }



    @Override
    public void onError(int code, String message) {
        // The failure callback runs before the error is tracked and logged, and an exception from
        // it is printed rather than passed on, so tracking still happens.
        try {
            if (this.failureCallback != null) {
                this.failureCallback.call();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackStats.trackError("err_get_config", "network error");
        FeedbackLogger.info("FeedbackNetwork", "conf onError:" + message + ". This might be error of the internet settings");
    }

    @Override
    public void onDataReceived(Object... results) {
        // An empty result array or a non-String first result falls through silently, so neither
        // callback is called in that case.
        if (results != null && results.length > 0) {
            Object result = results[0];
            if (result instanceof String) {
                try {
                    JSONObject response = new JSONObject((String) result);
                    // optInt returns 0 when "code" is absent, so a reply without a code counts as
                    // success, while {"code":1} takes this branch without any error being tracked.
                    if (response.optInt("code") != 0) {
                        if (this.failureCallback != null) {
                            this.failureCallback.call();
                        }
                        return;
                    }
                    // getJSONObject throws when "data" is missing; the catch below then tracks a
                    // parse error and calls the failure callback.
                    JSONObject data = response.getJSONObject("data");
                    // Parsing comes before caching. parseConfig swallows its own JSON errors, so a
                    // malformed style section still gets cached here.
                    CustomConfigUtils.parseConfig(data.toString());
                    CustomConfigUtils.setCustomConfig(data.toString());
                    if (this.successCallback != null) {
                        this.successCallback.call();
                    }
                    // Perf is recorded only on the success path. The elapsed value is now minus
                    // startTime, for example 1500 − 1000 = 500 ms.
                    FeedbackStats.trackPerf("perf_get_config", System.currentTimeMillis() - this.startTime, null);
                    FeedbackLogger.info("FeedbackNetwork", "success retrieved the conf: " + data.toString());
                } catch (Exception e) {
                    FeedbackLogger.error("FeedbackNetwork", "parse json data exception: " + e.getMessage());
                    FeedbackStats.trackError("err_get_config", "parse data error");
                    try {
                        if (this.failureCallback != null) {
                            this.failureCallback.call();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
