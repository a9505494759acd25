package feedback.crash;

/**
 * Debug mode of the crash monitor, set with the SDK's.
 */
public class DebugSwitch {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
