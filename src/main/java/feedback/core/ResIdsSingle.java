/*
 * Holds one fixed integer constant that other code reads by field name.
 */
package feedback.core;

public final class ResIdsSingle {
    public static final int layoutId = 2131034139;
}
