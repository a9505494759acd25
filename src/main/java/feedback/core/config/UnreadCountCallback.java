/*
 * Handles the reply to an unread-count request. Network failures and unreadable replies are
 * recorded in FeedbackStats and passed to the listener as errors. A good reply passes the count on
 * and records how long the request took since startTime.
 */
package feedback.core.config;

import feedback.core.support.FeedbackStats;
import feedback.core.support.NetworkCallback;
import feedback.core.support.UnreadCountListener;

import org.json.JSONObject;

/**
 * Reads the unread count from a {"code":0,"data":{"count":n}} reply and hands it to the listener;
 * any other reply or a failed request reaches the listener as an error.
 */
public class UnreadCountCallback implements NetworkCallback {
    public final FeedbackNetwork owner;
    public final UnreadCountListener listener;
    /**
     * Must be in System.currentTimeMillis units, because the elapsed time is measured against that
     * clock.
     */
    public final long startTime;

    public UnreadCountCallback(FeedbackNetwork owner, UnreadCountListener listener, long startTime) {
        this.owner = owner;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void onError(int code, String message) {
        FeedbackStats.trackError("err_get_unread_count", "network error");
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
    }

    @Override
    public void onDataReceived(Object... results) {
        // With no listener or an empty result, nothing is reported, not even an error.
        if (this.listener == null || results == null || results.length == 0) {
            return;
        }
        try {
            // A null first result becomes the text "null", which JSONObject rejects, so it ends in
            // the catch with code -1.
            JSONObject response = new JSONObject(String.valueOf(results[0]));
            // A missing code counts as -1, so a reply without one goes to onError.
            int code = response.optInt("code", -1);
            if (code != 0) {
                this.listener.onError(code, response.optString("message"));
                return;
            }
            // A missing data or count throws into the catch. Timing is recorded only after
            // onSuccess returns.
            this.listener.onSuccess(response.getJSONObject("data").getInt("count"));
            FeedbackStats.trackPerf("perf_get_unread_count", System.currentTimeMillis() - this.startTime, null);
        } catch (Exception e) {
            FeedbackStats.trackError("err_get_unread_count", "parse data error");
            this.listener.onError(-1, e.getMessage());
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
