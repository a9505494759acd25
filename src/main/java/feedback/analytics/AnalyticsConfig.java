package feedback.analytics;

/**
 * Which SDK, in which version and for which app key, analytics reports for.
 */
public class AnalyticsConfig {
    private String appKey;
    private String sdkName;
    private String sdkVersion;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return sdkName + " " + sdkVersion + " (" + appKey + ")";
    }
}
