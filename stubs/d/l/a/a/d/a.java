package d.l.a.a.d;

/**
 * Stand-in (runtime-permission library, not served by any registry): a runtime permission and
 * whether it is granted.
 */
public class a {
    public final String permissionName;
    public final boolean granted;

    public a(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }
}
