package feedback.core.internal;

/**
 * The crash counter FeedbackApi holds until the feedback page is opened.
 */
public class CrashCounter {
}
