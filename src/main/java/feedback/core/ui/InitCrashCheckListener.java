/*
 * Crash-count callback registered in FeedbackApi.initFeedback. It turns the SDK on or off through
 * FeedbackApi.setEnabled, depending on how recent crashes compare with the limit.
 */
package feedback.core.ui;

import feedback.core.util.log.FeedbackLogger;
import feedback.crash.listener.CrashCountListener;

public final class InitCrashCheckListener implements CrashCountListener {
    public InitCrashCheckListener() {
    }

    @Override
    public void onCrashCheck(int limitCount, int crashCount) {
        // Enabled only when the crash count is strictly below the limit. For example, limit 5 with
        // 4 crashes enables the SDK, while 5 crashes disables it.
        if (limitCount > crashCount) {
            FeedbackApi.setEnabled(true);
            FeedbackLogger.info("FeedbackAPI", "Feedback init success!");
            return;
        }
        FeedbackApi.setEnabled(false);
        FeedbackLogger.error("FeedbackAPI", "Feedback init failed,cause crashCount > limitCount!");
    }
}
