/*
 * Holds two fixed integer constants that other code reads by field name.
 */
package feedback.core;

public final class ResIdsPair {
    public static final int firstId = 2131427362;
    public static final int secondId = 2131427363;
}
