package feedback.core.config;

import feedback.core.support.NetworkCallback;
import feedback.core.support.http.HttpRequest;

import java.util.Map;

public class ConfigRequestTask implements Runnable {
    public final FeedbackNetwork network;
    public final Map params;
    public final NetworkCallback callback;

    public ConfigRequestTask(FeedbackNetwork feedbackNetwork, Map params, NetworkCallback networkCallback) {
        this.network = feedbackNetwork;
        this.params = params;
        this.callback = networkCallback;
    }

    @Override
    public void run() {
        // The base URL is read when the thread runs, so the environment and base addresses at
        // that moment decide the server.
        new HttpRequest(this.params, this.callback, FeedbackConfig.getBaseUrl() + "/getConfiguration.do").send();
    }
}
