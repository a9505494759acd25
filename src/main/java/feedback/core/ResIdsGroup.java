/*
 * Holds three fixed integer constants that other code reads by field name.
 */
package feedback.core;

public final class ResIdsGroup {
    public static final int firstId = 2131165273;
    public static final int secondId = 2131165281;
    public static final int thirdId = 2131165282;
}
