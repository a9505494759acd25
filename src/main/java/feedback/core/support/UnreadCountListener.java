package feedback.core.support;

/**
 * Receives the number of feedback replies the user has not read yet.
 */
public interface UnreadCountListener {
    void onSuccess(int count);

    void onError(int code, String message);
}
