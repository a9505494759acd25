package feedback.crash.listener;

/**
 * Told at registration how many crashes an SDK has had against the most it may have.
 */
public interface CrashCountListener {
    void onCrashCheck(int limitCount, int crashCount);
}
