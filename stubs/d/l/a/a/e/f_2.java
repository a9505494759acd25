package d.l.a.a.e;

/**
 * Stand-in (runtime-permission library, not served by any registry): the answer to a special
 * permission request.
 */
public interface f_2 {
    /** Granted. */
    void a(d.l.a.a.d.c_2 permission);

    /** Denied. */
    void b(d.l.a.a.d.c_2 permission);
}
