/*
 * Success callback used by FeedbackApi.openFeedbackView after the network configuration arrives.
 * It compares the freshly cached configuration with the snapshot taken when the view was opened.
 * Only when they differ does it open the feedback page and then the caller's callback.
 */
package feedback.core.ui;

import feedback.core.config.CustomConfigUtils;
import feedback.core.config.FeedbackConfig;
import feedback.core.support.PageLauncher;

import java.util.concurrent.Callable;

public final class ConfigChangedCallable implements Callable {
    public final Callable nextCallable;

    public ConfigChangedCallable(Callable onComplete) {
        this.nextCallable = onComplete;
    }

    @Override
    public Object call() {
        // For example, snapshot "" and fetched "{...}" differ, so the page opens now. An unchanged
        // config means the page opened from the local copy stays as is, and nextCallable is not
        // called a second time.
        if (!CustomConfigUtils.getCachedConfig().equals(FeedbackApi.getLocalConfig())) {
            PageLauncher.open(FeedbackConfig.getContext(), FeedbackConfig.getFullUrl());
            try {
                if (this.nextCallable != null) {
                    this.nextCallable.call();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
