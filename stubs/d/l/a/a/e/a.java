package d.l.a.a.e;

/**
 * Stand-in (runtime-permission library, not served by any registry): the answer to a runtime
 * permission request.
 */
public interface a {
    /** Denied. */
    void a(d.l.a.a.d.a permission);

    /** Granted. */
    void b(d.l.a.a.d.a permission);
}
