/*
 * Failure callback used by FeedbackApi.openFeedbackView when the configuration fetch fails. It
 * forwards to the caller's callback first, then records a view error only if no local config had
 * let the page open.
 */
package feedback.core.ui;

import android.text.TextUtils;

import feedback.core.support.FeedbackStats;

import java.util.concurrent.Callable;

public final class OpenViewFallbackCallable implements Callable {
    public final Callable nextCallable;

    public OpenViewFallbackCallable(Callable onFailure) {
        this.nextCallable = onFailure;
    }

    @Override
    public Object call() {
        // Exceptions from the caller's callback are swallowed so the error tracking below still
        // runs.
        try {
            if (this.nextCallable != null) {
                this.nextCallable.call();
            }
        } catch (Exception ignored) {
        }
        // A non-empty snapshot means the page already opened from the local copy, so a failed
        // refresh is not counted as a view error.
        if (TextUtils.isEmpty(FeedbackApi.getLocalConfig())) {
            FeedbackStats.trackError("err_open_view", "get config error");
        }
        return null;
    }
}
