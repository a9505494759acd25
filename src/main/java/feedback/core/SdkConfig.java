package feedback.core;

/**
 * The target SDK version stays 19 until initFeedbackSdk overwrites it with the host's value.
 */
public class SdkConfig {

    /**
     * Target SDK version of the host application, set during init.
     */
    public static int targetSdkVersion = 19;
}
