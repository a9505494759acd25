package d.d;

/**
 * Stand-in for the Pangle SDK's style resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class i_2 {
    public static int
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p;
}
