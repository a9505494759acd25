package d.l.a.a.d;

/**
 * Stand-in (runtime-permission library, not served by any registry): the special permissions,
 * granted in the system settings rather than by a runtime prompt.
 */
public enum c_2 {
    SYSTEM_ALERT
}
