package feedback.core.support;

/**
 * Result of a feedback server request, called on the request's thread.
 */
public interface NetworkCallback {
    void onError(int code, String message);

    void onDataReceived(Object... results);

    void onProgress(int progress);
}
