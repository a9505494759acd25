package feedback.core.support;

/**
 * Details of a feedback error handed to an ErrorHandler.
 */
public class ErrorInfo {
}
